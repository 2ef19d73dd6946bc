/*
 * Binds the script name "AudioRecorder" to this class through CLASSNAME; the constructor passes
 * the engine context to HippyNativeModuleBase.
 */
package com.abc.hippy.modules.audiorecorder;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = AudioRecorderModule.CLASSNAME)
public class AudioRecorderModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "AudioRecorder";

    public AudioRecorderModule(HippyEngineContext context) {
        super(context);
    }
}
