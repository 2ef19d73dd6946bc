/*
 * The contract between PushModule and the concrete push service. PushModule registers itself
 * through setListener, then calls start with the launching intent, and later queries the token and
 * the channel id.
 */
package com.abc.hippy.modules.push;

import android.content.Context;
import android.content.Intent;

/**
 * The app's push service, as PushModule drives it.
 */
public interface IPushManager {
    void onActivityDestroyed();

    /**
     * True when the intent was a notification click and was handed to the listener.
     */
    boolean handleNotificationClickedFromIntent(Intent intent);

    void setListener(IPushManagerListener listener);

    void start(Context context, boolean isDebug, Intent intent);

    String getDeviceToken();

    Object getPushChannelId();
}
