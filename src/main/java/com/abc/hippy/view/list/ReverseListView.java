/*
 * Provides a HippyListView whose LinearLayoutManager is set to reverse layout in both
 * constructors, so items stack from the opposite end. Every scroll event gains a contentSize map,
 * and after each layout pass an onContentSizeChanged event carries the same map. In both maps the
 * width is the view's width, the height is mState.mTotalHeight, and both are converted from pixels
 * to dp. Animated scrolling to an item is recomputed for the reversed direction.
 */
package com.abc.hippy.view.list;

import android.content.Context;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.hippy.views.list.HippyListView;
import com.tencent.mtt.supportui.views.recyclerview.LinearLayoutManager;

public class ReverseListView extends HippyListView {

    private LinearLayoutManager mLayoutManager = null;

    private OnContentSizeChangedEvent mOnContentSizeChangedEvent;


    public ReverseListView(Context context) {
        super(context);
        // Reversal applies only when the base class built a LinearLayoutManager; otherwise
        // mLayoutManager stays null and the layout keeps its normal order.
        if(mLayout instanceof LinearLayoutManager){
            mLayoutManager = (LinearLayoutManager) mLayout;
            mLayoutManager.setReverseLayout(true);
        }
    }

    public ReverseListView(Context context, int mode) {
        super(context, mode);

        if(mLayout instanceof LinearLayoutManager){
            mLayoutManager = (LinearLayoutManager) mLayout;
            mLayoutManager.setReverseLayout(true);
        }
    }

    /**
     * 发送列表滚动事件
     */
    @Override
    protected HippyMap generateScrollEvent() {
        // The base scroll payload is extended rather than replaced, so listeners still get every
        // field the parent sends.
        HippyMap eventData = super.generateScrollEvent();
        HippyMap contentSize = new HippyMap();
        int width = getWidth();
        int height = mState.mTotalHeight;
        contentSize.pushDouble("width", PixelUtil.px2dp(width));
        contentSize.pushDouble("height", PixelUtil.px2dp(height));
        eventData.pushMap("contentSize", contentSize);
        return eventData;
    }

    @Override
    protected void dispatchLayout() {
        // 每次layout之后，回调一次onContentSizeChanged
        super.dispatchLayout();

        // This runs after super.dispatchLayout(), so mState reflects the layout just finished. The
        // event fires on every layout, even when the size is unchanged.
        int width = getWidth();
        int height = mState.mTotalHeight;
        HippyMap contentSize = new HippyMap();
        contentSize.pushDouble("width", PixelUtil.px2dp(width));
        contentSize.pushDouble("height", PixelUtil.px2dp(height));
        getOnContentSizeChanged().send(this, contentSize);
    }

    @Override
    protected int getAnimatedScrollYPos(int targetPos) {
        // The target offset is the negated sum of getHeightAfter(targetPos) and the current
        // offset. For example, 300 px after the target with a current offset of 100 gives -400.
        final int currentPos = getOffsetY();
        int right = getHeightAfter(targetPos);
        return -(right + currentPos);
    }


    /**
     * The event object is created on first use and reused for every later send.
     */
    protected OnContentSizeChangedEvent getOnContentSizeChanged() {
        if (null == mOnContentSizeChangedEvent) {
            mOnContentSizeChangedEvent = new OnContentSizeChangedEvent("onContentSizeChanged");
        }
        return mOnContentSizeChangedEvent;
    }

    protected class OnContentSizeChangedEvent extends HippyViewEvent {
        public OnContentSizeChangedEvent(String eventName) {
            super(eventName);
        }
    }
}
