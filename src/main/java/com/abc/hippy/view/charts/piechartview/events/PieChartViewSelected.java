/*
 * Defines the Hippy view event onSelectChanged tied to one view: the constructor keeps the target,
 * and send dispatches the given map as that view's event payload.
 */
package com.abc.hippy.view.charts.piechartview.events;

import android.view.View;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;

public class PieChartViewSelected extends HippyViewEvent {
    public static final String EVENT_NAME = "onSelectChanged";
    private View mTarget;
    public PieChartViewSelected(View target) {
        super(EVENT_NAME);
        mTarget = target;
    }
    // 发送事件
    public void send(HippyMap onSelectMap) {
        super.send(mTarget , onSelectMap);
    }
}
