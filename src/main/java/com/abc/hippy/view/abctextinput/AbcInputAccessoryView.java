/*
 * A Hippy view group that collects its children in a host view and asks the engine manager's
 * input-accessory mounter to show, resize or hide that host. Instance load and resume call
 * showOrUpdate; pause and destroy call hide, and destroy also unregisters the lifecycle listener.
 * Each layout pass sends the height b - t to onUpdateInputAccessoryView. Every mounter call is
 * skipped when viewMounter returns null.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.abc.hippy.ABCHippyEngineManager;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.HippyInstanceLifecycleEventListener;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

import java.util.ArrayList;

public class AbcInputAccessoryView extends HippyViewGroup implements HippyInstanceLifecycleEventListener {
    private static final String TAG = "AbcInputAccessoryView";

    /**
     * The host view, not this view, is what the mounter receives and what holds the children.
     */
    private final AbcInputAccessoryViewHostView mHostView;

    public AbcInputAccessoryView(Context context) {
        super(context);
        ((HippyInstanceContext)context).getEngineContext().addInstanceLifecycleEventListener(this);

        mHostView = new AbcInputAccessoryViewHostView(context);
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
        super.setGestureDispatcher(gestureDispatcher);
    }

    public void showOrUpdate() {
        ABCHippyEngineManager.IInputAccessoryViewMounter mounter = viewMounter();
        if (mounter != null) {
            mounter.onShowInputAccessoryView(mHostView);
        }
    }

    public void hide() {
        ABCHippyEngineManager.IInputAccessoryViewMounter mounter = viewMounter();
        if (mounter != null) {
            mounter.onHideInputAccessoryView(mHostView);
        }
    }

    @Override
    public void onInstanceLoad(int id) {
        showOrUpdate();
    }

    @Override
    public void onInstanceResume(int id) {
        showOrUpdate();
    }

    @Override
    public void onInstancePause(int id) {
        hide();
    }

    /**
     * Unregisters first, so no further lifecycle callbacks reach this view after destroy.
     */
    @Override
    public void onInstanceDestroy(int id) {
        ((HippyInstanceContext)getContext()).getEngineContext().removeInstanceLifecycleEventListener(this);
        hide();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout() called with: changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]");

        // Runs on every layout pass; for example, t = 0 and b = 120 report 120 px for the host.
        ABCHippyEngineManager.IInputAccessoryViewMounter mounter = viewMounter();
        if (mounter != null) {
            mounter.onUpdateInputAccessoryView(mHostView, b - t);
        }
    }

    @Override
    public void addView(View child, int index) {
        // Children go into the host view, so this view itself holds none.
        mHostView.addView(child, index);
    }

    public int getChildCount() {
        return mHostView.getChildCount();
    }

    public View getChildAt(int index) {
        return mHostView.getChildAt(index);
    }

    @Override
    public void removeView(View child) {
        mHostView.removeView(child);
    }

    /**
     * The index counts the host view's children, because getChildAt reads from the host.
     */
    public void removeViewAt(int index) {
        View childAt = getChildAt(index);
        mHostView.removeView(childAt);
    }

    /**
     * Left empty, and the dispatch below returns false, so accessibility gets nothing from this
     * view.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    /**
     * Returns null when the engine manager is not an ABCHippyEngineManager, and callers then do
     * nothing.
     */
    private ABCHippyEngineManager.IInputAccessoryViewMounter viewMounter() {
        HippyInstanceContext ctx = (HippyInstanceContext)getContext();
        if (ctx.getEngineManager() instanceof ABCHippyEngineManager) {
            return ((ABCHippyEngineManager)ctx.getEngineManager()).getInputAccessoryViewMounter();
        }
        return null;
    }
}
