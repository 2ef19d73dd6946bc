/*
 * Registers a Hippy native module under the name SocketIO; it has only the base-class constructor
 * and declares no methods that script can call.
 */
package com.abc.hippy.modules.socketio;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = SocketIOModule.CLASSNAME)
public class SocketIOModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "SocketIO";

    public SocketIOModule(HippyEngineContext context) {
        super(context);
    }
}
