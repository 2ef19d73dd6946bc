/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.views.list;

import android.view.View;

import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.uimanager.RenderNode;
import com.tencent.mtt.supportui.views.recyclerview.RecyclerViewBase;

/** The list's items are the children of its render node. */
public class HippyListAdapter extends RecyclerViewBase.Adapter {
    private final HippyListView mListView;
    private final ControllerManager mControllerManager;

    public HippyListAdapter(HippyListView listView, ControllerManager controllerManager) {
        mListView = listView;
        mControllerManager = controllerManager;
    }

    public int getRecyclerItemCount() {
        RenderNode node = mControllerManager.getRenderNode(mListView.getId());
        return node == null ? 0 : node.getChildCount();
    }

    public View getRecyclerItemView(int index) {
        return mControllerManager.findView(mControllerManager.getRenderNode(mListView.getId()).getChildAt(index).getId());
    }

    /** Every item is made at once here, so there is nothing to preload. */
    public void setPreloadItemNumber(int preloadItemNumber) {
    }
}
