/*
 * Gives the version name compiled into the app's BuildConfig.
 */
package com.abc.common.utils;

import cn.braranex.clinic.app.BuildConfig;

public class AppInfo {
    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
