/*
 * Binds the script name "AliPay" to this class through CLASSNAME; the constructor passes the
 * engine context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.alipay;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = AliPayModule.CLASSNAME)
public class AliPayModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "AliPay";

    public AliPayModule(HippyEngineContext context) {
        super(context);
    }
}
