/* Stand-in for the XG push SDK: a plain local push service, no push server. */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    /** Gives this install a token (a random id kept in preferences) and answers on the main thread. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            // Nothing is sent to a server, where XG gets the token from its push service.
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registered, 0));
    }
}
