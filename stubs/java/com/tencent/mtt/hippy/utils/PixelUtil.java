/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.utils;

import android.content.res.Resources;

/** Converts between dp and px with the display density. */
public class PixelUtil {
    private static float density() {
        return ContextHolder.getAppContext() != null
                ? ContextHolder.getAppContext().getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp2px(double dp) {
        return (float) (dp * density());
    }

    public static float px2dp(double px) {
        return (float) (px / density());
    }
}
