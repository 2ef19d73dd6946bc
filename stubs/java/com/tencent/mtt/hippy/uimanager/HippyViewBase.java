/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

public interface HippyViewBase {
    NativeGestureDispatcher getGestureDispatcher();

    void setGestureDispatcher(NativeGestureDispatcher dispatcher);
}
