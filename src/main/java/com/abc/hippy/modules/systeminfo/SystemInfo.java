/*
 * Exposes a getArch call to script that maps the JVM os.arch property to a short CPU architecture
 * name.
 */
package com.abc.hippy.modules.systeminfo;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@SuppressWarnings("unused")
@HippyNativeModule(name = SystemInfo.CLASSNAME)
public class SystemInfo extends HippyNativeModuleBase {
    static final String CLASSNAME = "SystemInfo";
    static final String TAG = CLASSNAME;

    public SystemInfo(HippyEngineContext context) {
        super(context);
    }

    /**
     * 获取手机的CPUType
     */
    @HippyMethod(name = "getArch")
    public void getArch(Promise promise) {
        String result = null;
        try {
            String cpuabi = System.getProperty("os.arch");
            // When the property is missing, "unknown" is sent instead of null.
            if (cpuabi == null) {
                result = "unknown";
            } else if (cpuabi.contains("aarch64") || cpuabi.contains("arm64")) {
                result = "arm64";
            } else if (cpuabi.contains("armv7")) {
                result = "armv7";
            } else if (cpuabi.contains("armeabi")) {
                result = "armeabi";
            } else if (cpuabi.contains("x86_64")) {
                result = "x86_64";
            } else if (cpuabi.contains("x86")) {
                result = "x86";
            } else {
                result = cpuabi;
            }
            promise.resolve(result);
        } catch (Exception e) {
            // Any exception while reading or matching rejects the promise instead of resolving it.
            promise.reject(e);
        }
    }
}
