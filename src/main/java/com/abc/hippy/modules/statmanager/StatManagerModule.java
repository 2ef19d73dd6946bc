/*
 * Gives script five statistics calls under the name held in StatManager.CLASSNAME, and hands each
 * one to StatManager.getInstance(). init and event pass the script's promise through unchanged, so
 * StatManager must answer it itself. The three page-view calls instead pass a callback from
 * HippyUtils, which resolves the promise with a result or rejects it with an error's message.
 */
package com.abc.hippy.modules.statmanager;

import com.abc.hippy.utils.HippyUtils;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

/**
 * Script's statistics calls, handed on to StatManager.
 */
@HippyNativeModule(name = StatManager.CLASSNAME)
public class StatManagerModule extends HippyNativeModuleBase {
    public StatManagerModule(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = "init")
    public void init(HippyMap params, Promise promise) {
        StatManager.getInstance().init(params, promise);
    }

    @HippyMethod(name = "event")
    public void event(HippyMap params, Promise promise) {
        StatManager.getInstance().event(params, promise);
    }

    @HippyMethod(name = "beginPageView")
    public void beginPageView(HippyMap params, Promise promise) {
        // The page-view params go through untouched; only the promise is adapted.
        StatManager.getInstance().beginPageView(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "endPageView")
    public void endPageView(HippyMap params, Promise promise) {
        StatManager.getInstance().endPageView(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "logPageView")
    public void logPageView(HippyMap params, Promise promise) {
        StatManager.getInstance().logPageView(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }
}
