/*
 * Binds the script name "GallerySaver" to this class through CLASSNAME; the constructor passes the
 * engine context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.gallerysaver;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = GallerySaverModule.CLASSNAME)
public class GallerySaverModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "GallerySaver";

    public GallerySaverModule(HippyEngineContext context) {
        super(context);
    }
}
