/*
 * Maps the tag AbcInputAccessoryView to Hippy's group controller, which creates one
 * AbcInputAccessoryView per node; no props or functions are declared here.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = AbcInputAccessoryViewController.CLASS_NAME)
public class AbcInputAccessoryViewController extends HippyGroupController<AbcInputAccessoryView> {
    static final String CLASS_NAME = "AbcInputAccessoryView";

    @Override
    protected View createViewImpl(Context context) {
        return new AbcInputAccessoryView(context);
    }
}
