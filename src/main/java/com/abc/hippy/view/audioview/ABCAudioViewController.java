/*
 * Maps the tag ABCAudioView to Hippy's plain view-group controller, with no props of its own.
 */
package com.abc.hippy.view.audioview;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

@HippyController(name = ABCAudioViewController.CLASS_NAME)
public class ABCAudioViewController extends HippyViewGroupController {
    static final String CLASS_NAME = "ABCAudioView";
}
