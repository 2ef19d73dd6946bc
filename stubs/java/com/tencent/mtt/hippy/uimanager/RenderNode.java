/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.ArrayList;
import java.util.List;

/** One node of the view tree as script builds it; a list reads its items from its node. */
public class RenderNode {
    private final int mId;
    private final List<RenderNode> mChildren = new ArrayList<>();

    public RenderNode(int id, HippyMap props, String className, HippyRootView rootView,
                      ControllerManager controllerManager, boolean isLazyLoad) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public RenderNode getChildAt(int index) {
        return mChildren.get(index);
    }

    void addChild(RenderNode child, int index) {
        mChildren.add(Math.min(index, mChildren.size()), child);
    }

    /** Answers the index the child had, or -1. */
    int removeChild(RenderNode child) {
        int index = mChildren.indexOf(child);
        mChildren.remove(child);
        return index;
    }
}
