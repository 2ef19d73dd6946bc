/*
 * Maps the tag AbcScrollView to Hippy's plain view-group controller, adding no props or views of
 * its own.
 */
package com.abc.hippy.view.abcscrollview;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

@HippyController(name = AbcScrollViewController.CLASS_NAME)
public class AbcScrollViewController extends HippyViewGroupController {
    static final String CLASS_NAME = "AbcScrollView";
}
