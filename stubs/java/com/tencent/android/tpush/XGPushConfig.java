/* Stand-in for the XG push SDK: a plain local push service, no push server. */
package com.tencent.android.tpush;

import android.content.Context;

/** The switches do nothing here: there are no vendor channels and no service to debug. */
public class XGPushConfig {
    static final String PREFS = "xg_push_stub";
    static final String KEY_TOKEN = "token";

    public static void enablePullUpOtherApp(Context context, boolean enable) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    /** This install's token, or null before registerPush. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
