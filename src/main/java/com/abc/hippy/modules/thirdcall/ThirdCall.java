/*
 * Gives script one call, register, under the module name ThirdCall. The params map and the promise
 * go unchanged to ThirdCallManager.getInstance(), which is left to answer the promise.
 */
package com.abc.hippy.modules.thirdcall;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = ThirdCall.CLASSNAME)
public class ThirdCall extends HippyNativeModuleBase {
    static final String CLASSNAME = "ThirdCall";

    public ThirdCall(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = "register")
    public void register(HippyMap params, Promise promise) {
        ThirdCallManager.getInstance().register(params, promise);
    }
}
