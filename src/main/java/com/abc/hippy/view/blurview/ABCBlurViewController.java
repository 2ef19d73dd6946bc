/*
 * Maps the tag ABCBlurView to Hippy's plain view-group controller, with no props of its own.
 */
package com.abc.hippy.view.blurview;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

@HippyController(name = ABCBlurViewController.CLASS_NAME)
public class ABCBlurViewController extends HippyViewGroupController {
    static final String CLASS_NAME = "ABCBlurView";
}
