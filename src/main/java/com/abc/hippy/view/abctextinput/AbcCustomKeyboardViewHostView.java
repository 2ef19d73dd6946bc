/*
 * Hippy view group that holds the custom keyboard's children.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;

import com.tencent.mtt.hippy.views.view.HippyViewGroup;

class AbcCustomKeyboardViewHostView extends HippyViewGroup {

    public AbcCustomKeyboardViewHostView(Context context) {
        super(context);
    }
}
