/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import android.view.View;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;

public class HippyViewEvent {
    private final String mEventName;

    public HippyViewEvent(String eventName) {
        mEventName = eventName;
    }

    public void send(View view, Object params) {
        ((HippyInstanceContext) view.getContext()).getEngineContext().getModuleManager()
                .getJavaScriptModule(EventDispatcher.class).receiveUIComponentEvent(view.getId(), mEventName, params);
    }
}
