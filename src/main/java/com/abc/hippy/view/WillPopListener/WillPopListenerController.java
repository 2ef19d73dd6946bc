/*
 * Maps the script tag WillPopListener to Hippy's group controller, which creates one
 * WillPopListener per node; no props or functions are declared here.
 */
package com.abc.hippy.view.WillPopListener;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = WillPopListenerController.CLASS_NAME)
public class WillPopListenerController extends HippyGroupController<WillPopListener> {
    static final String CLASS_NAME = "WillPopListener";

    @Override
    protected View createViewImpl(Context context) {
        return new WillPopListener(context);
    }
}
