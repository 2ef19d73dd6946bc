/*
 * Reports screen height and width in pixels from the app context's display metrics, or -1 for both
 * while ContextHolder holds no context.
 */
package com.abc.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtils {
    /**
     * -1 when there is no app context yet.
     */
    public static int getDeviceHeight() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics == null ? -1 : metrics.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics();
        // Follows the same -1 rule as the height.
        return metrics == null ? -1 : metrics.widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        Context context = ContextHolder.getAppContext();
        return context == null ? null : context.getResources().getDisplayMetrics();
    }
}
