/*
 * Binds the script name "MixInvokeMethod" to this class through CLASSNAME; the constructor passes
 * the engine context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = MixInvokeMethodModule.CLASSNAME)
public class MixInvokeMethodModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "MixInvokeMethod";

    public MixInvokeMethodModule(HippyEngineContext context) {
        super(context);
    }
}
