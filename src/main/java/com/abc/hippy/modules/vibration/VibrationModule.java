/*
 * Exposes a "vibrate" call to Hippy script that vibrates the device for a requested number of
 * milliseconds and resolves the promise with whether it vibrated. The vibrator service is looked
 * up once, in the constructor, from the application context and reused by every call. On Android O
 * and later the duration goes through a one-shot effect at default amplitude; older versions use
 * the plain duration call.
 */
package com.abc.hippy.modules.vibration;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.abc.common.utils.ContextHolder;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = VibrationModule.CLASSNAME)
public class VibrationModule extends HippyNativeModuleBase {

    private Vibrator vibrator;


    public VibrationModule(HippyEngineContext context) {
        super(context);
        vibrator =(Vibrator) ContextHolder.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    static final String CLASSNAME = "Vibration";
    static final String TAG = CLASSNAME;

    @HippyMethod(name = "vibrate")
    public void vibrate(HippyMap map, Promise promise) {

        // For example {durationMs: 200} gives a 200 ms vibration on either branch below.
        int durationMs = map.getInt("durationMs");
        // A device without a vibrator service gives a null lookup, and the call then answers
        // false without vibrating.
        if (vibrator == null) {
            promise.resolve(false);
            return;
        }

        // The branch is needed because VibrationEffect only exists from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(durationMs);

        }
        promise.resolve(true);
    }


}
