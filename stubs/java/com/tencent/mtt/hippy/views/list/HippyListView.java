/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.views.list;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.mtt.supportui.views.recyclerview.RecyclerViewBase;
import com.tencent.mtt.supportui.views.recyclerview.RecyclerViewItem;

import java.util.ArrayList;

/**
 * A vertical list (whatever the orientation) of its render node's children, scrolled by drag or by the scroll functions;
 * onScroll, onScrollBeginDrag and onScrollEndDrag reach script when enabled.
 */
public class HippyListView extends RecyclerViewBase implements HippyViewBase {
    public ArrayList<OnScrollListener> mListScrollListeners = new ArrayList<>();
    private NativeGestureDispatcher mGestureDispatcher;
    private boolean mOnScrollEventEnable;
    private boolean mScrollBeginDragEventEnable;
    private boolean mScrollEndDragEventEnable;
    private boolean mScrollEnable = true;
    private int mScrollEventThrottle;
    private long mLastScrollEventTime;
    private int mInitialContentOffset;
    private boolean mPositioned;
    private boolean mDragging;
    private float mLastY;

    public HippyListView(Context context) {
        this(context, 1);
    }

    public HippyListView(Context context, int orientation) {
        super(context);
        setAdapter(new HippyListAdapter(this, ((HippyInstanceContext) context).getEngineContext().getControllerManager()));
    }

    /** Shows the adapter's items, each in a holder, in order. */
    public void setListData() {
        removeAllViews();
        HippyListAdapter adapter = (HippyListAdapter) getAdapter();
        for (int i = 0; i < adapter.getRecyclerItemCount(); i++) {
            View item = adapter.getRecyclerItemView(i);
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            RecyclerViewItem holder = new RecyclerViewItem(getContext());
            holder.addView(item);
            addView(holder);
        }
        requestLayout();
    }

    @Override
    protected void dispatchLayout() {
        super.dispatchLayout();
        // The first layout with items shows the start of the list (its bottom when reversed),
        // moved by the initial content offset.
        if (!mPositioned && getChildCount() > 0 && getHeight() > 0) {
            mPositioned = true;
            int end = Math.max(0, mState.mTotalHeight - getHeight());
            scrollToOffset(isReversed() ? end - mInitialContentOffset : mInitialContentOffset);
        }
    }

    protected HippyMap generateScrollEvent() {
        HippyMap contentOffset = new HippyMap();
        contentOffset.pushDouble("x", 0);
        contentOffset.pushDouble("y", PixelUtil.px2dp(-getOffsetY()));
        HippyMap event = new HippyMap();
        event.pushMap("contentOffset", contentOffset);
        return event;
    }

    @Override
    protected void onScrolled(int dy) {
        for (OnScrollListener listener : new ArrayList<>(mListScrollListeners)) {
            listener.onScrolled(this, dy);
        }
        long now = SystemClock.uptimeMillis();
        if (mOnScrollEventEnable && now - mLastScrollEventTime >= mScrollEventThrottle) {
            mLastScrollEventTime = now;
            new HippyViewEvent("onScroll").send(this, generateScrollEvent());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScrollEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = true;
                    if (mScrollBeginDragEventEnable) {
                        new HippyViewEvent("onScrollBeginDrag").send(this, generateScrollEvent());
                    }
                }
                scrollToOffset(Math.round(-getOffsetY() + mLastY - event.getY()));
                mLastY = event.getY();
                break;
            // Lifting the finger stops the scroll at once in this stub, with no fling, unlike
            // Hippy's list, which keeps moving with the drag's speed and, when enabled, sends
            // onMomentumScrollBegin and onMomentumScrollEnd.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mScrollEndDragEventEnable) {
                    new HippyViewEvent("onScrollEndDrag").send(this, generateScrollEvent());
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    public void scrollToTop(Runnable onFinished) {
        scrollToOffset(0);
        if (onFinished != null) {
            onFinished.run();
        }
    }

    /** Brings item yIndex to the top; no animation runs here. */
    public void scrollToIndex(int xIndex, int yIndex, boolean animated, int duration) {
        scrollToOffset(-(getOffsetY() + getAnimatedScrollYPos(yIndex)));
    }

    /** Scrolls to the content offset y, in dp; no animation runs here. */
    public void scrollToContentOffset(double x, double y, boolean animated, int duration) {
        scrollToOffset(Math.round(PixelUtil.dp2px(y)));
    }

    public void setOnScrollEventEnable(boolean enable) {
        mOnScrollEventEnable = enable;
    }

    public void setScrollBeginDragEventEnable(boolean enable) {
        mScrollBeginDragEventEnable = enable;
    }

    public void setScrollEndDragEventEnable(boolean enable) {
        mScrollEndDragEventEnable = enable;
    }

    /** No momentum scrolling runs here. */
    public void setMomentumScrollBeginEventEnable(boolean enable) {
    }

    public void setMomentumScrollEndEventEnable(boolean enable) {
    }

    /** Nothing tracks exposure, sticky items or over-scroll here. */
    public void setExposureEventEnable(boolean enable) {
    }

    public void setHasSuspentedItem(boolean hasSuspentedItem) {
    }

    public void setOverScrollEnabled(boolean enable) {
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    public void setScrollEventThrottle(int throttle) {
        mScrollEventThrottle = throttle;
    }

    /** In px, from the start of the list; applied at the first layout with items. */
    public void setInitialContentOffset(int offset) {
        mInitialContentOffset = offset;
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }
}
