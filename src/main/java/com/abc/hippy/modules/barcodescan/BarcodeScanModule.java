/*
 * Binds the script name "BarcodeScan" to this class through CLASSNAME; the constructor passes the
 * engine context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.barcodescan;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = BarcodeScanModule.CLASSNAME)
public class BarcodeScanModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "BarcodeScan";

    public BarcodeScanModule(HippyEngineContext context) {
        super(context);
    }
}
