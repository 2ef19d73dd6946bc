/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.modules.javascriptmodules;

import com.tencent.mtt.hippy.HippyEngineContext;

public class EventDispatcher implements HippyJavaScriptModule {
    private final HippyEngineContext mContext;

    public EventDispatcher(HippyEngineContext context) {
        mContext = context;
    }

    public void receiveUIComponentEvent(int id, String eventName, Object params) {
        mContext.sendToScript(id, eventName, params);
    }

    public void receiveNativeEvent(String eventName, Object params) {
        mContext.sendToScript(-1, eventName, params);
    }
}
