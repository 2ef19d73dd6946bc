/*
 * Bridges app calls to the WeChat open SDK: registerApp creates the single IWXAPI, and the other
 * methods turn HippyMap arguments into SDK request objects and send them through it. Auth and
 * payment answer later: their callbacks are parked in maps keyed by the request's state or
 * prepayId, and handleWXRsp looks them up and removes them when it is given WeChat's response.
 * Share builds its request on a new thread, because it reads and scales image files, and posts its
 * result back through the UI handler. Mini program launch and the installation check answer as
 * soon as the SDK call returns.
 */
package com.abc.hippy.modules.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.abc.common.utils.ContextHolder;
import com.abc.common.utils.ICommonCallback;
import com.abc.common.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mtt.hippy.common.HippyMap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Process-wide singleton around the WeChat open SDK API. Auth, share, payment, mini program launch
 * and the installation check report an error until registerApp has created the API.
 */
public class WXAPIHandler {

    public final static String CHANNEL_NAME = "cn.braranex.clinic/wxapi";
    public final static String METHOD_REGISTER_APP = "registerApp";
    public final static String METHOD_CHECK_WECHAT_INSTALLATION = "checkWechatInstallation";
    public final static String METHOD_SEND_AUTH = "sendAuth";
    public final static String METHOD_SEND_SHARE = "share";

    public final static String PARAM_APP_ID = "appId";
    public final static String PARAM_IS_USE_MTA = "isUseMTA";

    public final static String RESULT_TAG_ERROR = "error";
    public final static String RESULT_TAG_SUCCESS = "success";

    private static final String TAG = "WXAPIHandler";

    /**
     * volatile makes a thread that sees a non-null value also see the fully constructed object,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile WXAPIHandler sInstance;

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static WXAPIHandler getInstance() {
        if (sInstance == null) {
            synchronized(WXAPIHandler.class) {
                if (sInstance == null) {
                    sInstance = new WXAPIHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * HashMap<state, ICommonCallback>
     */
    private HashMap<String, ICommonCallback> _waitRecvAuthRsp = new HashMap<>();
    /**
     * HashMap<prepayId, ICommonCallback>
     */
    private HashMap<String, ICommonCallback> _waitRecvPayRsp = new HashMap<>();


    private WXAPIHandler() {

    }

    /**
     * Stays null until registerApp runs, and every request method checks it first and reports
     * "need register app first".
     */
    private IWXAPI mWXAPI;

    /**
     * Only the first call creates the API and registers appId, answering with the SDK's
     * registration result; later calls answer true at once and ignore their appId and isUseMTA.
     */
    public void registerApp(String appId, boolean isUseMTA, ICommonCallback result) {
        Log.d(TAG, "registerApp() called with: appId = [" + appId + "], enableMTA = [" + isUseMTA + "], callback = [" + result + "]");
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(ContextHolder.getAppContext(), null, isUseMTA);
            // 设置个性化的log输出
            mWXAPI.setLogImpl(new ILog() {
                // Every SDK log level, warnings and errors included, is forwarded at debug level
                // under this class's tag.
                @Override
                public void v(String s, String s1) {
                    Log.d(TAG, "v() called with: s = [" + s + "], s1 = [" + s1 + "]");
                }

                @Override
                public void d(String s, String s1) {
                    Log.d(TAG, "d() called with: s = [" + s + "], s1 = [" + s1 + "]");
                }

                @Override
                public void i(String s, String s1) {
                    Log.d(TAG, "i() called with: s = [" + s + "], s1 = [" + s1 + "]");

                }

                @Override
                public void w(String s, String s1) {
                    Log.d(TAG, "w() called with: s = [" + s + "], s1 = [" + s1 + "]");

                }

                @Override
                public void e(String s, String s1) {
                    Log.d(TAG, "e() called with: s = [" + s + "], s1 = [" + s1 + "]");

                }
            });
            result.onCallback(mWXAPI.registerApp(appId), null);
        } else {
            result.onCallback(true, null);
        }
    }

    /**
     * Answers false together with an error before registration, otherwise the SDK's own installed
     * check with no error.
     */
    void checkWeChatInstallation(ICommonCallback result) {
        if (mWXAPI == null) {
            result.onCallback(false, new Exception("need register app first"));
            return;
        }
        result.onCallback(mWXAPI.isWXAppInstalled(), null);
    }

    /**
     * scope and state are passed through as given, and openId is set only when non-empty. The
     * callback is answered at once only on failure; on success it waits for handleWXRsp.
     */
    public void sendAuth(HippyMap arguments, ICommonCallback result) {
        if (mWXAPI == null) {
            result.onCallback(null, new Exception("need register app first"));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = arguments.getString("scope");
        req.state = arguments.getString("state");
        String openId = arguments.getString("openId");
        if (!TextUtils.isEmpty(openId)) {
            req.openId = openId;
        }
        boolean isSuccess = mWXAPI.sendReq(req);
        if (!isSuccess) {
            result.onCallback(null, new Exception("sendReq失败"));
            return;
        }
        // Keyed by state, so a second pending auth with the same state replaces the first, whose
        // callback is then never answered.
        _waitRecvAuthRsp.put(req.state, result);

    }

    /**
     * Quality 100 is the maximum JPEG setting; JPEG keeps no transparency, and the bitmap passed
     * in is not recycled here.
     */
    private static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, boas);
        return boas.toByteArray();
    }

    // startScene: 启动微信的场景值
    private SendMessageToWX.Req createWXWebpageSendReq(Integer startScene, String url, String title, String content, String iconUrl, Integer width) {
        // iconUrl is opened as a local file path. bmp stays null when the path is empty or reading
        // fails, and the message then carries no thumbnail.
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(iconUrl)) {
            // 压缩图片
            try (FileInputStream fis = new FileInputStream(iconUrl)) {
                // decodeStream gives null for data it cannot decode; createScaledBitmap then
                // throws, as does unboxing a null width, and the catch below leaves bmp null.
                Bitmap tempBmp = BitmapFactory.decodeStream(fis);
                // The thumbnail is square, width by width. With the default thumbSize that is
                // 128x128. An icon already of that size comes back as itself and is kept.
                bmp = Bitmap.createScaledBitmap(tempBmp, width, width, true);
                if (bmp != tempBmp) {
                    tempBmp.recycle();
                }
            } catch (Exception e) {
                // Failures are only printed; the share still goes out, just without a thumbnail.
                e.printStackTrace();
            }
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = content;
        msg.mediaObject = webpage;
        if (bmp != null) {
            msg.thumbData = bitmapToByteArray(bmp);
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 分享到哪个场景
        req.scene = startScene;
        return req;
    }

    /**
     * The full bitmap goes into the image object, and a separate width x height copy becomes
     * thumbData. A file that cannot be opened or decoded leaves the image object empty, and
     * WeChat's sendReq then refuses the request.
     */
    private SendMessageToWX.Req createWXImageSendReq(Integer startScene, String iconUrl, HippyMap arguments) {
        // The path is opened without an emptiness check, so an empty or null iconUrl fails here
        // and is caught below, like a missing file.
        Bitmap bmp = null;
        try (FileInputStream fis = new FileInputStream(iconUrl)) {
            bmp = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // These come from the thumbSize map that share passes in; for example {width: 64, height:
        // 48} gives a 64x48 thumbnail.
        int width = arguments.getInt("width");
        int height = arguments.getInt("height");
        // Width and height both come from thumbSize, so the default is 128x128. An image already
        // of that size comes back as itself and is kept.
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            if (thumbBmp != bmp) {
                bmp.recycle();
            }
            msg.thumbData = bitmapToByteArray(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = startScene;
        return req;
    }

    /**
     * The cover image is read and scaled the same way as the webpage thumbnail, square at width x
     * width. The scene is fixed below, so this kind of share takes no scene from the caller.
     */
    private SendMessageToWX.Req createWXMiniProgramSendReq(String webpageUrl, String userName, String path, boolean withShareTicket, String title, String desc, String imageUrl, Integer width) {

        // 小程序消息对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // An empty webpageUrl leaves the object's own default in place.
        if (!TextUtils.isEmpty(webpageUrl)) {
            miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        }

        // The type is fixed here, while launchMiniProgram takes its type from the caller.
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径

        // 小程序消息封面图片
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // 压缩图片
            try (FileInputStream fis = new FileInputStream(imageUrl)) {
                Bitmap tempBmp = BitmapFactory.decodeStream(fis);
                bmp = Bitmap.createScaledBitmap(tempBmp, width, width, true);
                // A cover already of that size comes back as itself and is kept.
                if (bmp != tempBmp) {
                    tempBmp.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The mini program object is passed to the constructor, where the other two builders
        // assign mediaObject afterwards.
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                   // 标题
        msg.description = desc;          // 描述
        if (bmp != null) {
            msg.thumbData = bitmapToByteArray(bmp); // 设置缩略图
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = 0;  // 只分享到会话

        return req;
    }

    /**
     * All arguments are read on the calling thread; only building and sending the request run on
     * the worker thread. transaction selects the kind: "img" sends an image, "miniProgram" a mini
     * program card, and anything else a webpage. For example, transaction "miniProgram" with
     * thumbSize {width: 64, height: 48} gives a 64x64 cover, because only width is used there.
     */
    public void share(HippyMap arguments, ICommonCallback result) {
        LogUtils.d(TAG, "share() called with: arguments = [" + arguments + "], result = [" + result + "]");
        if (mWXAPI == null) {
            result.onCallback(null, new Exception("need register app first"));
            return;
        }
        String url = arguments.getString("url");
        String title = arguments.getString("title");
        String desc = arguments.getString("desc");
        String iconUrl = arguments.getString("iconUrl");
        int scene = arguments.getInt("scene");
        String transaction = arguments.getString("transaction");
        final String finalTransaction;
        // A missing transaction becomes "webpage", and an unrecognised value such as "video" falls
        // into the same default branch below.
        if (transaction == null) {
            finalTransaction = "webpage";
        } else {
            finalTransaction = transaction;
        }
        HippyMap thumbSizeObj = arguments.getMap("thumbSize");
        // Without thumbSize, every kind of share uses 128x128.
        if (thumbSizeObj == null) {
            thumbSizeObj = new HippyMap();
            thumbSizeObj.pushInt("width", 128);
            thumbSizeObj.pushInt("height", 128);
        }

        // This is a final copy because the Runnable can capture only effectively final locals, and
        // thumbSizeObj is reassigned above.
        final HippyMap finalThumbSizeObj = thumbSizeObj;

        String webpageUrl = arguments.getString("webpageUrl");
        String userName = arguments.getString("userName");
        String path = arguments.getString("path");
        Boolean withShareTicket = arguments.getBoolean("withShareTicket");

        // Reading files, decoding and scaling happen on this thread so the caller is not held up
        // by image work.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                SendMessageToWX.Req req;
                switch (finalTransaction) {
                    case "img":
                        // scene is autoboxed into the Integer parameter here and for the webpage
                        // builder.
                        req = createWXImageSendReq(scene, iconUrl, finalThumbSizeObj);
                        break;
                    case "miniProgram": {
                        int width = finalThumbSizeObj.getInt("width");
                        req = createWXMiniProgramSendReq(webpageUrl, userName, path, withShareTicket, title, desc, iconUrl, width);
                        break;
                    }
                    default: {
                        // 其他类型均按网页分享
                        int width = finalThumbSizeObj.getInt("width");
                        req = createWXWebpageSendReq(scene, url, title, desc, iconUrl, width);
                        break;
                    }
                }
                // ret only says whether the SDK accepted the request, not whether the user
                // finished sharing, so no callback is parked for a later response.
                final boolean ret = mWXAPI.sendReq(req);
                LogUtils.d(TAG, "share() called with: share ret = " + ret + ",url = " + url + ", iconUrl = " + iconUrl);
                // Posting moves the callback to the main thread instead of the worker thread.
                ContextHolder.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onCallback(ret, null);
                    }
                });
            }
        };

        // Each share call starts its own thread.
        new Thread(task).start();

    }

    /**
     * The seven strings are copied unchanged into the PayReq, and the callback waits under
     * prepayId until handleWXRsp sees the matching PayResp.
     */
    public void payment(HippyMap arguments, ICommonCallback result) {
        LogUtils.d(TAG, "payment() called with: arguments = [" + arguments + "], result = [" + result + "]");
        if (mWXAPI == null) {
            result.onCallback(null, new Exception("need register app first"));
            return;
        }
        String appId = arguments.getString("appId");
        String partnerId = arguments.getString("partnerId");
        String prepayId = arguments.getString("prepayId");
        String packageStr = arguments.getString("packageValue");
        String nonceStr = arguments.getString("nonceStr");
        String timestamp = arguments.getString("timestamp");
        String sign = arguments.getString("sign");
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageStr;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.sign = sign;

        boolean isSuccess = mWXAPI.sendReq(req);
        if (!isSuccess) {
            result.onCallback(null, new Exception("sendReq失败"));
            return;
        }
        // Keyed by prepayId, so repeating a payment with the same prepayId before its response
        // arrives replaces the earlier callback, which is then never answered.
        _waitRecvPayRsp.put(prepayId, result);
    }

    public void launchMiniProgram(HippyMap arguments, ICommonCallback result){
        if (mWXAPI == null) {
            result.onCallback(null, new Exception("need register app first"));
            return;
        }
        String userName = arguments.getString("userName");
        String path = arguments.getString("path");
        // The caller's value is passed straight to the request, so any type, not only the release
        // one, can be launched.
        int type = arguments.getInt("miniProgramType");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // A missing path becomes an empty string rather than null.
        if (path == null) {
            req.path = "";
        }

        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = type;
        boolean isSuccess = mWXAPI.sendReq(req);
        if (!isSuccess) {
            result.onCallback(null, new Exception("launchMiniProgram sendReq失败"));
            return;
        }
        // As with share, true means WeChat was asked, not that the mini program ran.
        result.onCallback(true, null);
    }


    /**
     * The type gets the current time in milliseconds appended, so a time of 12345 with type "img"
     * gives "img12345". Two calls of the same type within one millisecond produce the same value.
     */
    private String buildTransaction(String type) {
        LogUtils.d(TAG, "buildTransaction() called with: type = [" + type + "]");
        return null == type ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Before registration this answers false without looking at the intent; afterwards the SDK
     * parses it and hands any request or response to the given handler.
     */
    public boolean handleIntent(Intent data, IWXAPIEventHandler iwxapiEventHandler) {
        LogUtils.d(TAG, "handleIntent() called with: intent = [" + data + "], iwxapiEventHandler = [" + iwxapiEventHandler + "]");
        if (mWXAPI == null) {
            return false;
        }
        return mWXAPI.handleIntent(data, iwxapiEventHandler);
    }

    /**
     * Auth responses are recognised by class and payment responses by type code; any other
     * response type is only logged. Each parked callback is removed as it is read, so it fires at
     * most once, and a response whose key has no callback is dropped.
     */
    public void handleWXRsp(BaseResp baseResp) {
        LogUtils.d(TAG, "handleWXRsp() called with: baseResp = [" + baseResp + "]");
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp response = ((SendAuth.Resp) baseResp);
            HippyMap resultDataMap = new HippyMap();
            // If filling the map throws, the catch keeps whatever fields were already pushed, and
            // that partial map is still delivered below.
            try {
                resultDataMap.pushInt("errCode", response.errCode);
                resultDataMap.pushString("code", response.code);
                resultDataMap.pushString("state", response.state);
                resultDataMap.pushString("lang", response.lang);
                resultDataMap.pushString("country", response.country);
                resultDataMap.pushString("errStr", response.errStr);
                resultDataMap.pushString("openId", response.openId);
                resultDataMap.pushString("url", response.url);
                resultDataMap.pushInt("type", response.getType());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error:" + e.toString());
            }
            Log.i(TAG, "invokeMethod onAuthResponse ... data:" + resultDataMap.toString());
            // The lookup and callback are guarded so an exception thrown inside the callback is
            // logged instead of leaving this method.
            try {
                ICommonCallback result = _waitRecvAuthRsp.get(response.state);
                _waitRecvAuthRsp.remove(response.state);
                if (result != null) {
                    result.onCallback(resultDataMap, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "invokeMethod error:" + e.toString());
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cast relies on the pay type code; a pay response without the matching prepayId
            // finds no callback and nothing is answered.
            PayResp payResp = (PayResp) baseResp;
            ICommonCallback result = _waitRecvPayRsp.get(payResp.prepayId);
            _waitRecvPayRsp.remove(payResp.prepayId);
            if (result != null) {
                HippyMap map = new HippyMap();
                map.pushString("prepayId", payResp.prepayId);
                map.pushString("returnKey", payResp.returnKey);
                map.pushString("extData", payResp.extData);
                map.pushString("errStr", payResp.errStr);
                map.pushString("openId", payResp.openId);
                map.pushInt("errCode", payResp.errCode);
                map.pushInt("type", payResp.getType());
                result.onCallback(map, null);
            }

        }
    }

    /**
     * Requests that WeChat sends to the app are only logged.
     */
    public void handleWXReq(BaseReq baseReq) {
        Log.d(TAG, "handleWXReq() called with: baseReq = [" + baseReq + "]");

    }
}
