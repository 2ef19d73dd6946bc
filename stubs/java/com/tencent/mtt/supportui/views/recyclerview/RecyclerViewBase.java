/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.supportui.views.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain vertical list: its children are the adapter's items in order, laid out top to bottom
 * (bottom to top when the layout manager is reversed) and scrolled by an offset.
 */
public class RecyclerViewBase extends ViewGroup {
    public abstract static class LayoutManager {
    }

    public abstract static class Adapter {
    }

    public interface OnScrollListener {
        void onScrolled(RecyclerViewBase view, int dy);
    }

    public static class State {
        /** The height of all items together, in px. */
        public int mTotalHeight;
    }

    public class Recycler {
        /** Drops the holder of a deleted item, so the later items move up a place. */
        public void updateHolderPositionWhenDelete(int position) {
            if (position < getChildCount()) {
                removeViewAt(position);
            }
        }
    }

    protected LayoutManager mLayout = new LinearLayoutManager();
    protected final State mState = new State();
    private final Recycler mRecycler = new Recycler();
    private Adapter mAdapter;
    /** The content's y at this view's top, in px. */
    private int mScrollY;

    public RecyclerViewBase(Context context) {
        super(context);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public Recycler getRecycler() {
        return mRecycler;
    }

    protected boolean isReversed() {
        return mLayout instanceof LinearLayoutManager && ((LinearLayoutManager) mLayout).mReverseLayout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dispatchLayout();
    }

    protected void dispatchLayout() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            total += child.getMeasuredHeight();
        }
        mState.mTotalHeight = total;
        mScrollY = clamp(mScrollY);
        int before = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            int top = (isReversed() ? total - before - height : before) - mScrollY;
            child.layout(0, top, getWidth(), top + height);
            before += height;
        }
    }

    private int clamp(int scrollY) {
        return Math.max(0, Math.min(scrollY, mState.mTotalHeight - getHeight()));
    }

    /** Scrolls so that the content's y at the top is scrollY. */
    protected void scrollToOffset(int scrollY) {
        int dy = clamp(scrollY) - mScrollY;
        mScrollY += dy;
        dispatchLayout();
        if (dy != 0) {
            onScrolled(dy);
        }
    }

    protected void onScrolled(int dy) {
    }

    /** Minus the content's y at the top. */
    public int getOffsetY() {
        return -mScrollY;
    }

    /** The height of the items after position (above it when reversed). */
    public int getHeightAfter(int position) {
        int height = 0;
        for (int i = position + 1; i < getChildCount(); i++) {
            height += getChildAt(i).getHeight();
        }
        return height;
    }

    /** What to add to getOffsetY() to bring the item at targetPos to the top. */
    protected int getAnimatedScrollYPos(int targetPos) {
        int before = 0;
        for (int i = 0; i < targetPos && i < getChildCount(); i++) {
            before += getChildAt(i).getHeight();
        }
        return -before - getOffsetY();
    }
}
