/*
 * Registers a Hippy native module under the name UrlLauncher; it keeps only the base-class
 * constructor and declares no methods that script can call.
 */
package com.abc.hippy.modules.urllauncher;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = UrlLauncherModule.CLASSNAME)
public class UrlLauncherModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "UrlLauncher";

    public UrlLauncherModule(HippyEngineContext context) {
        super(context);
    }
}
