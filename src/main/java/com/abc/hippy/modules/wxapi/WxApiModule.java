/*
 * Gives script six calls under the module name WxApi and forwards each to
 * WXAPIHandler.getInstance(), with the promise wrapped by HippyUtils, so every call is answered
 * through one resolve-or-reject callback. Four method names come from WXAPIHandler's constants, so
 * script must use whatever strings those hold. payment and launchMiniProgram are named by literals
 * here.
 */
package com.abc.hippy.modules.wxapi;

import com.abc.hippy.utils.HippyUtils;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

/**
 * Script's WeChat calls, handed on to WXAPIHandler.
 */
@HippyNativeModule(name = WxApiModule.CLASSNAME)
public class WxApiModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "WxApi";

    public WxApiModule(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = WXAPIHandler.METHOD_REGISTER_APP)
    public void registerApp(HippyMap params, Promise promise) {
        // Only registerApp unpacks the map here, reading the app id as a string and the
        // PARAM_IS_USE_MTA flag as a boolean under WXAPIHandler's keys; the other calls pass the
        // whole map on.
        WXAPIHandler.getInstance().registerApp(params.getString(WXAPIHandler.PARAM_APP_ID),
                params.getBoolean(WXAPIHandler.PARAM_IS_USE_MTA), HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = WXAPIHandler.METHOD_CHECK_WECHAT_INSTALLATION)
    public void checkWechatInstallation(HippyMap params, Promise promise) {
        // The params map is not read for the installation check.
        WXAPIHandler.getInstance().checkWeChatInstallation(HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = WXAPIHandler.METHOD_SEND_AUTH)
    public void sendAuth(HippyMap params, Promise promise) {
        WXAPIHandler.getInstance().sendAuth(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = WXAPIHandler.METHOD_SEND_SHARE)
    public void share(HippyMap params, Promise promise) {
        WXAPIHandler.getInstance().share(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "payment")
    public void payment(HippyMap params, Promise promise) {
        WXAPIHandler.getInstance().payment(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }

    @HippyMethod(name = "launchMiniProgram")
    public void launchMiniProgram(HippyMap params, Promise promise) {
        WXAPIHandler.getInstance().launchMiniProgram(params, HippyUtils.createCommonHippyInvokeResultHandler(promise));
    }
}
