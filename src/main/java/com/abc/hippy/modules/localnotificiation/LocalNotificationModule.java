/*
 * Binds the script name "LocalNotification" to this class through CLASSNAME; the constructor
 * passes the engine context on to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.localnotificiation;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = LocalNotificationModule.CLASSNAME)
public class LocalNotificationModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "LocalNotification";

    public LocalNotificationModule(HippyEngineContext context) {
        super(context);
    }
}
