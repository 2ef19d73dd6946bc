/*
 * Maps the tag AbcWebView to Hippy's plain view-group controller, with no props of its own.
 */
package com.abc.hippy.view.abcwebview;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

@HippyController(name = AbcWebViewController.CLASS_NAME)
public class AbcWebViewController extends HippyViewGroupController {
    static final String CLASS_NAME = "AbcWebView";
}
