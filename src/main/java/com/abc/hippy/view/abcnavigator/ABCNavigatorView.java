/*
 * Holds the stack of page items, with the last child as the top page, and handles back presses for
 * that stack. Each added child is cast to ABCNavigatorItemView and given this view as its
 * navigator and back-press listener, together with its index. While attached, the navigator is
 * registered with the engine manager for back presses. Item edge gestures call the same
 * onBackPressed with fromEdgeGesture set to true. A back press goes first to the top item's
 * listeners, then to script as onKeyBack when that is enabled, and otherwise pops the top page.
 */
package com.abc.hippy.view.abcnavigator;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.abc.common.utils.LogUtils;
import com.abc.hippy.ABCHippyEngineManager;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

public class ABCNavigatorView extends HippyViewGroup implements ABCHippyEngineManager.IBackPressedListener {

    private static final String TAG = "ABCNavigatorView";

    /**
     * When true, a key back press that no page listener took is sent to script as onKeyBack
     * instead of popping.
     */
    private boolean mOnKeyBackEnable = false;
    private final HippyEngineContext mHippyContext;

    public ABCNavigatorView(Context context) {
        super(context);

        mHippyContext = ((HippyInstanceContext) context).getEngineContext();

        //define a empty states for navigator container touch event
        int[] emptyStateSet = {};
        int[] focusedEnabledStateSet = {android.R.attr.state_focused, android.R.attr.state_enabled};
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(focusedEnabledStateSet, new ColorDrawable(Color.TRANSPARENT));
        // The empty state set matches any state, so the transparent drawable applies whatever the
        // view's state.
        stateListDrawable.addState(emptyStateSet, new ColorDrawable(Color.TRANSPARENT));
        setBackgroundDrawable(stateListDrawable);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);

        // Every child must be an ABCNavigatorItemView or this cast fails. The index is stored as
        // given, so an append index of -1 leaves the page treated as a root page with no entry or
        // pop animation.
        ABCNavigatorItemView navigatorItemView = (ABCNavigatorItemView) child;
        navigatorItemView.setNavigator(this);
        navigatorItemView.setPageIndex(index);
        navigatorItemView.setBackPressedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration lasts from attach to detach, so back presses reach this navigator only
        // while it is attached.
        super.onAttachedToWindow();
        ((ABCHippyEngineManager) ((HippyInstanceContext) getContext()).getEngineManager()).addBackPressedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((ABCHippyEngineManager) ((HippyInstanceContext) getContext()).getEngineManager()).removeBackPressedListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }

    /**
     * Every page item is stacked over the navigator's full bounds, whatever coordinates are passed
     * in.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.layout(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Only an async pop touches the top item; a synchronous one just reports completion with a
     * null animator.
     */
    public void pop(boolean async, Animator.AnimatorListener finishHandler) {
        ABCNavigatorItemView navigatorItemView = (ABCNavigatorItemView) getChildAt(getChildCount() - 1);
        if (async) {
            navigatorItemView.pop(async, finishHandler);
        } else if (finishHandler != null) {
            finishHandler.onAnimationEnd(null);
        }
    }

    /**
     * The top page is the last child; this returns null when the stack is empty.
     */
    ABCNavigatorItemView currentPageItem() {
        if (getChildCount() >= 1) {
            return (ABCNavigatorItemView) getChildAt(getChildCount() - 1);
        }
        return null;
    }

    @Override
    public boolean onBackPressed(boolean fromEdgeGesture) {
        ABCNavigatorItemView currentItem = currentPageItem();
        LogUtils.d(TAG, "onBackPressed() called currentItem = " + currentItem);
        // The top page's back listeners get first say; a WillPopListener there hands the decision
        // to script.
        if (currentItem != null && currentItem.handleBackEvent(fromEdgeGesture)) {
            return true;
        }
        // A key back press goes to script when enabled. An edge gesture skips this branch and
        // falls through to the pop below.
        if (!fromEdgeGesture && this.mOnKeyBackEnable) {
            HippyMap hippyMap = new HippyMap();
            mHippyContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                    .receiveUIComponentEvent(this.getId(), "onKeyBack", hippyMap);
            return true;
        } else if (getChildCount() > 1) {
            ABCNavigatorItemView childView = (ABCNavigatorItemView) getChildAt(getChildCount() - 1);
            childView.pop(true, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Script is told after the slide ends, with the same event name whether the
                    // back came from a key or a gesture; a cancelled pop sends nothing.
                    HippyMap hippyMap = new HippyMap();
                    mHippyContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                            .receiveUIComponentEvent(ABCNavigatorView.this.getId(), "onPopFromEdgeGesture", hippyMap);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            return true;
        }
        return false;
    }

    public void setOnKeyBackEnable(boolean onKeyBackEnable) {
        mOnKeyBackEnable = onKeyBackEnable;
    }
}
