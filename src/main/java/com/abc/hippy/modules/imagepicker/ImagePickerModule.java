/*
 * Binds the script name "ImagePicker" to this class through CLASSNAME; the constructor passes the
 * engine context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.imagepicker;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = ImagePickerModule.CLASSNAME)
public class ImagePickerModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "ImagePicker";

    public ImagePickerModule(HippyEngineContext context) {
        super(context);
    }
}
