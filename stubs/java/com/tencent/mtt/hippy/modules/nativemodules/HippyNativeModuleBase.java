/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.modules.nativemodules;

import com.tencent.mtt.hippy.HippyEngineContext;

public class HippyNativeModuleBase {
    protected HippyEngineContext mContext;

    public HippyNativeModuleBase(HippyEngineContext context) {
        mContext = context;
    }

    public void destroy() {
    }
}
