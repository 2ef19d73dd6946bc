/*
 * Binds the script name "PermissionHandler" to this class through CLASSNAME; the constructor
 * passes the engine context on to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.permission;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = PermissionHandlerModule.CLASSNAME)
public class PermissionHandlerModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "PermissionHandler";

    public PermissionHandlerModule(HippyEngineContext context) {
        super(context);
    }
}
