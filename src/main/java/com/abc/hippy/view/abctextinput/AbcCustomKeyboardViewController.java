/*
 * Maps the tag AbcCustomKeyboardView to Hippy's group controller, which creates one
 * AbcCustomKeyboardView per node; no props or functions are declared here.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = AbcCustomKeyboardViewController.CLASS_NAME)
public class AbcCustomKeyboardViewController extends HippyGroupController<AbcCustomKeyboardView> {
    static final String CLASS_NAME = "AbcCustomKeyboardView";

    @Override
    protected View createViewImpl(Context context) {
        return new AbcCustomKeyboardView(context);
    }
}
