/*
 * Registers a lazily loaded Hippy component named "ReverseListViewItem" for the rows of the
 * reversed list. Each row's view is a plain HippyListItemView and its render node is a
 * ListItemRenderNode, so rows are laid out by the standard list item machinery.
 */
package com.abc.hippy.view.list;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.ControllerManager;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.hippy.uimanager.ListItemRenderNode;
import com.tencent.mtt.hippy.uimanager.RenderNode;
import com.tencent.mtt.hippy.views.list.HippyListItemView;

@HippyController(name = ReverseListItemViewController.CLASS_NAME, isLazyLoad = true )
public class ReverseListItemViewController extends HippyViewController<HippyListItemView> {

    /**
     * Scripts refer to the component by this string, and the class annotation reads it, so
     * changing it renames the component.
     */
    public final static String CLASS_NAME = "ReverseListViewItem";
    @Override
    protected View createViewImpl(Context context) {
        return new HippyListItemView(context);
    }

    @Override
    public RenderNode createRenderNode(int id, HippyMap props, String className, HippyRootView hippyRootView,
                                       ControllerManager controllerManager, boolean lazy) {
        return new ListItemRenderNode(id, props, className, hippyRootView, controllerManager, lazy);
    }
}
