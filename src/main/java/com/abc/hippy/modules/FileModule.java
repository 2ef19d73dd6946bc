/*
 * Binds the script name "File" to this class through CLASSNAME; the constructor passes the engine
 * context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = FileModule.CLASSNAME)
public class FileModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "File";

    public FileModule(HippyEngineContext context) {
        super(context);
    }
}
