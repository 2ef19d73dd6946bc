/*
 * The native "Push" module, backed by a static IPushManager that the host sets before the engine
 * runs. start makes this module the manager's listener, starts the service with the app context,
 * the debug flag and the main activity's intent, and replays any notification click in that
 * intent. The remaining methods query the manager or the system notification setting. Each
 * listener callback is wrapped in a HippyMap and sent through send as a native event named after
 * the callback.
 */
package com.abc.hippy.modules.push;

import android.app.Activity;
import android.content.Intent;

import com.abc.common.utils.ContextHolder;
import com.abc.hippy.modules.push.util.NotificationManagerCompat;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.Map;

/**
 * Push for script, over the push manager the app hands in; each listener callback reaches script
 * as an event of its name.
 */
@HippyNativeModule(name = PushModule.CLASSNAME)
public class PushModule extends HippyNativeModuleBase implements IPushManagerListener {
    static final String CLASSNAME = "Push";

    /**
     * Static, so it outlives module instances; MainActivity.onCreate sets it, and every method
     * below uses it without a null check.
     */
    private static IPushManager sPushManager;

    public static void setPushManager(IPushManager pushManager) {
        sPushManager = pushManager;
    }

    public PushModule(HippyEngineContext context) {
        super(context);
    }

    @HippyMethod(name = "start")
    public void start(HippyMap params, Promise promise) {
        // The listener is set first, so results reported during start reach this module.
        sPushManager.setListener(this);
        Activity mainActivity = ContextHolder.getMainActivity();
        // This is null when no main activity is recorded; the manager then starts without an
        // intent.
        Intent intent = mainActivity != null ? mainActivity.getIntent() : null;
        sPushManager.start(ContextHolder.getAppContext(), params.getBoolean("debug"), intent);
        // A notification click that launched the app reaches script once it listens.
        sPushManager.handleNotificationClickedFromIntent(intent);
        promise.resolve(true);
    }

    @HippyMethod(name = "getDeviceToken")
    public void getDeviceToken(HippyMap params, Promise promise) {
        promise.resolve(sPushManager.getDeviceToken());
    }

    @HippyMethod(name = "getPushChannelId")
    public void getPushChannelId(HippyMap params, Promise promise) {
        promise.resolve(sPushManager.getPushChannelId());
    }

    @HippyMethod(name = "areNotificationsEnabled")
    public void areNotificationsEnabled(HippyMap params, Promise promise) {
        // Reads this app's system notification switch through the compat helper.
        promise.resolve(NotificationManagerCompat.from(ContextHolder.getAppContext()).areNotificationsEnabled());
    }

    @Override
    public void onRegisterSuccess(String token) {
        HippyMap event = new HippyMap();
        event.pushString("token", token);
        send("onRegisterSuccess", event);
    }

    @Override
    public void onRegisterFailed(String error) {
        HippyMap event = new HippyMap();
        event.pushString("error", error);
        send("onRegisterFailed", event);
    }

    @Override
    public void onReceiveMessage(Map<String, Object> message) {
        HippyMap event = new HippyMap();
        // Each entry of the message is copied, key for key, into the event.
        for (Map.Entry<String, Object> entry : message.entrySet()) {
            event.pushObject(entry.getKey(), entry.getValue());
        }
        send("onReceiveMessage", event);
    }

    @Override
    public void onResumeNotification(String message) {
        HippyMap event = new HippyMap();
        event.pushString("message", message);
        send("onResumeNotification", event);
    }

    private void send(String eventName, HippyMap event) {
        mContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveNativeEvent(eventName, event);
    }
}
