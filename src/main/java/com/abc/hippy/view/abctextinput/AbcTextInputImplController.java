/*
 * Maps the tag AbcTextInputImpl to AbcTextInputImpl views and hands the string value prop to
 * setValue, which leaves the text and cursor alone when the value equals what is shown.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = AbcTextInputImplController.CLASS_NAME)
public class AbcTextInputImplController extends HippyViewController<AbcTextInputImpl> {
    static final String CLASS_NAME = "AbcTextInputImpl";

    @Override
    protected View createViewImpl(Context context) {
        return new AbcTextInputImpl(context);
    }

    @HippyControllerProps(name = "value", defaultType = HippyControllerProps.STRING)
    public void setValue(AbcTextInputImpl view, String value) {
        view.setValue(value);
    }
}
