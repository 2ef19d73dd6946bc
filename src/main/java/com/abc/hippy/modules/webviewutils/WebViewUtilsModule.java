/*
 * Registers a Hippy native module under the name WebViewUtils; it keeps only the base-class
 * constructor and declares no methods that script can call.
 */
package com.abc.hippy.modules.webviewutils;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = WebViewUtilsModule.CLASSNAME)
public class WebViewUtilsModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "WebViewUtils";

    public WebViewUtilsModule(HippyEngineContext context) {
        super(context);
    }
}
