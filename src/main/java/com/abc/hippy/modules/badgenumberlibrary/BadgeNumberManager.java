/*
 * Broadcasts an icon badge count. from wraps a context. setBadgeNumber looks up the component of
 * the package's launcher activity and sends the count together with that package and class name,
 * so the launcher knows which icon to badge.
 */
package com.abc.hippy.modules.badgenumberlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher icon's badge count through the common launcher broadcast.
 */
public class BadgeNumberManager {
    private final Context mContext;

    private BadgeNumberManager(Context context) {
        mContext = context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // With no launcher activity there is no icon to badge, so nothing is sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The number is sent as given, with no range check.
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", mContext.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        mContext.sendBroadcast(intent);
    }
}
