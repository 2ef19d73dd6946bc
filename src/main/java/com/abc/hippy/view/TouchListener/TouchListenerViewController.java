/*
 * Maps the script tag TouchListenerView to Hippy's group controller, which creates one
 * TouchListenerView per node; no props or functions are declared here.
 */
package com.abc.hippy.view.TouchListener;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = TouchListenerViewController.CLASS_NAME)
public class TouchListenerViewController extends HippyGroupController<TouchListenerView> {
    static final String CLASS_NAME = "TouchListenerView";

    @Override
    protected View createViewImpl(Context context) {
        return new TouchListenerView(context);
    }
}
