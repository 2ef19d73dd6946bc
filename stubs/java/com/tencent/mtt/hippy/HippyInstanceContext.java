/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

import android.content.Context;
import android.content.ContextWrapper;

public class HippyInstanceContext extends ContextWrapper {
    private final HippyEngineContext mEngineContext;
    private final HippyEngine mEngineManager;

    public HippyInstanceContext(Context base, HippyEngineContext engineContext, HippyEngine engineManager) {
        super(base);
        mEngineContext = engineContext;
        mEngineManager = engineManager;
    }

    public HippyEngineContext getEngineContext() {
        return mEngineContext;
    }

    public HippyEngine getEngineManager() {
        return mEngineManager;
    }
}
