/*
 * Hippy view group that holds the input accessory's children.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;

import com.tencent.mtt.hippy.views.view.HippyViewGroup;

class AbcInputAccessoryViewHostView extends HippyViewGroup {

    public AbcInputAccessoryViewHostView(Context context) {
        super(context);
    }
}
