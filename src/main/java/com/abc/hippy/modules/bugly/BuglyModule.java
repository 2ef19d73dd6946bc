/*
 * Exposes BuglyManager to script. The user and upgrade calls copy their params into a plain Java
 * map. Every call except checkUpgrade passes BuglyManager a result handler that HippyUtils builds
 * from the promise, so the promise settles when the manager reports back. checkUpgrade supplies
 * its own callback, which turns the upgrade info object into a map before resolving.
 * postCatchedException instead unpacks fixed fields and a string-valued extraData map.
 */
package com.abc.hippy.modules.bugly;

import com.abc.common.utils.ICommonCallback;
import com.abc.common.utils.bugly.BuglyManager;
import com.abc.common.utils.bugly.utils.MapUtil;
import com.abc.hippy.utils.HippyUtils;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Script's crash report, user and upgrade calls, handed on to BuglyManager.
 */
@HippyNativeModule(name = BuglyModule.CLASSNAME)
public class BuglyModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "Bugly";

    public BuglyModule(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = "setUserId")
    public void setUserId(HippyMap params, Promise promise) {
        BuglyManager.getInstance().setUserId(toMap(params), HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "setUserTag")
    public void setUserTag(HippyMap params, Promise promise) {
        BuglyManager.getInstance().setUserTag(toMap(params), HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "putUserData")
    public void putUserData(HippyMap params, Promise promise) {
        BuglyManager.getInstance().putUserData(toMap(params), HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    /**
     * Answers with the upgrade info's fields as a map, or null when there is none.
     */
    @HippyMethod(name = "checkUpgrade")
    public void checkUpgrade(HippyMap params, final Promise promise) {
        BuglyManager.getInstance().checkUpgrade(toMap(params), new ICommonCallback() {
            @Override
            public void onCallback(Object result, Exception error) {
                // The error argument is not read: a null result resolves null whether or not an
                // error is given.
                if (result == null) {
                    promise.resolve(null);
                    return;
                }
                HippyMap info = new HippyMap();
                // MapUtil.deepToMap converts the result, and each top-level entry is pushed as it
                // comes back.
                for (Map.Entry<String, Object> entry : MapUtil.deepToMap(result).entrySet()) {
                    info.pushObject(entry.getKey(), entry.getValue());
                }
                promise.resolve(info);
            }
        });
    }

    /**
     * Params: level, category, reason, crashStack and an optional extraData map of strings.
     */
    @HippyMethod(name = "postCatchedException")
    public void postCatchedException(HippyMap params, Promise promise) {
        HippyMap extra = params.getMap("extraData");
        // Stays null, not an empty map, when extraData is absent.
        Map<String, String> extraData = null;
        if (extra != null) {
            extraData = new HashMap<>();
            for (String key : extra.keySet()) {
                // Each value is read with getString, so extraData is expected to hold strings.
                extraData.put(key, extra.getString(key));
            }
        }
        BuglyManager.getInstance().postCatchedException(params.getInt("level"), params.getString("category"),
                params.getString("reason"), params.getString("crashStack"), extraData,
                HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    /**
     * This is a shallow copy: a nested HippyMap value goes into the map as it is.
     */
    private static Map<String, Object> toMap(HippyMap params) {
        Map<String, Object> map = new HashMap<>();
        for (String key : params.keySet()) {
            map.put(key, params.get(key));
        }
        return map;
    }
}
