/*
 * Builds a Hippy view event named onSelectChanged that is bound to one target view. send wraps the
 * index in a map, so index 3 arrives in script as {index: 3}.
 */
package com.abc.hippy.view.wheelview.events;

import android.view.View;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

public class WheelViewSelectChanged extends HippyViewEvent {

    public static final String EVENT_NAME = "onSelectChanged";

    private View mTarget;

    public WheelViewSelectChanged(View target) {
        super(EVENT_NAME);
        mTarget = target;
    }

    public void send(int index) {
        HippyMap params = new HippyMap();
        params.pushInt("index", index);
        super.send(mTarget, params);
    }

}
