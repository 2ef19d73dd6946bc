/*
 * Maps the tag AbcTextInputView to Hippy's group controller, which creates one AbcTextInputView
 * per node; no props or functions are declared here.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = AbcTextInputViewController.CLASS_NAME)
public class AbcTextInputViewController extends HippyGroupController<AbcTextInputView> {
    static final String CLASS_NAME = "AbcTextInputView";

    @Override
    protected View createViewImpl(Context context) {
        return new AbcTextInputView(context);
    }
}
