/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.utils;

import android.content.Context;

public class ContextHolder {
    private static Context sAppContext;

    public static void initAppContext(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
