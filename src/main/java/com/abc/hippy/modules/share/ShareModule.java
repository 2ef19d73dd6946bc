/*
 * Registers a Hippy native module under the name Share; it has only the base-class constructor and
 * declares no methods that script can call.
 */
package com.abc.hippy.modules.share;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = ShareModule.CLASSNAME)
public class ShareModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "Share";

    public ShareModule(HippyEngineContext context) {
        super(context);
    }
}
