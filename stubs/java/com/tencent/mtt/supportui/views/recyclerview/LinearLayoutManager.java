/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.supportui.views.recyclerview;

/** Lays items out one after another; reversed, the first item is at the bottom. */
public class LinearLayoutManager extends RecyclerViewBase.LayoutManager {
    boolean mReverseLayout;

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
    }
}
