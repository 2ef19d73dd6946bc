/*
 * Lets script veto a page pop. While attached, it registers itself as a back listener on the
 * nearest ABCNavigatorItemView ancestor, and it unregisters on detach. Each back press routed to
 * that page becomes an onWillPop event carrying a fromEdgeGesture flag. The press is always
 * reported as consumed, so the page is not popped natively.
 */
package com.abc.hippy.view.WillPopListener;

import android.content.Context;

import com.abc.common.utils.LogUtils;
import com.abc.hippy.utils.UIUtils;
import com.abc.hippy.view.abcnavigator.ABCNavigatorItemView;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

public class WillPopListener extends HippyViewGroup implements IBackListener {
    private static final String TAG = "WillPopListener";
    private final HippyEngineContext mHippyContext;

    public WillPopListener(Context context) {
        super(context);
        // The context must be a HippyInstanceContext; its engine context is kept for sending
        // events to script.
        mHippyContext = ((HippyInstanceContext) context).getEngineContext();
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        super.setGestureDispatcher(dispatcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ABCNavigatorItemView view =
                UIUtils.findNearestParentView(this, ABCNavigatorItemView.class);
        LogUtils.d(TAG, "onAttachedToWindow() called item = " + view);
        if (view != null) {
            view.addBackListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ABCNavigatorItemView view =
                UIUtils.findNearestParentView(this, ABCNavigatorItemView.class);
        LogUtils.d(TAG, "onDetachedFromWindow() called item = " + view);
        if (view != null) {
            view.removeBackListener(this);
        }
    }

    @Override
    public boolean handleBack(boolean fromEdgeGesture) {
        HippyMap map = new HippyMap();
        map.pushBoolean("fromEdgeGesture", fromEdgeGesture);
        mHippyContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                .receiveUIComponentEvent(this.getId(), "onWillPop", map);
        // Returning true stops the item from asking later listeners and stops the navigator from
        // popping on its own.
        return true;
    }
}
