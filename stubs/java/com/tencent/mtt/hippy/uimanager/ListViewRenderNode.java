/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyMap;

public class ListViewRenderNode extends RenderNode {
    public ListViewRenderNode(int id, HippyMap props, String className, HippyRootView rootView,
              ControllerManager controllerManager, boolean isLazyLoad) {
        super(id, props, className, rootView, controllerManager, isLazyLoad);
    }
}
