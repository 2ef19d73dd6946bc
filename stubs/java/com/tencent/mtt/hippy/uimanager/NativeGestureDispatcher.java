/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.utils.PixelUtil;

/** Sends a view's touch as a script event with its position in dp. */
public class NativeGestureDispatcher {
    private final View mTarget;

    public NativeGestureDispatcher(View target) {
        mTarget = target;
    }

    public void handle(String eventName, float x, float y, MotionEvent event) {
        HippyMap params = new HippyMap();
        params.pushDouble("x", PixelUtil.px2dp(x));
        params.pushDouble("y", PixelUtil.px2dp(y));
        new HippyViewEvent(eventName).send(mTarget, params);
    }
}
