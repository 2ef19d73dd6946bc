/*
 * Reports whether the app may post notifications, through an instance made by from(). On API 24
 * and later it asks NotificationManager directly. On older releases it reaches
 * AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection, and compares
 * the mode it returns with MODE_ALLOWED.
 */
package com.abc.hippy.modules.push.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NotificationManagerCompat {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    private final Context context;

    private NotificationManagerCompat(Context context) {
        this.context = context;
    }

    /**
     * Returns whether notifications from the calling package are not blocked.
     *
     * @return true if notifications are enabled on the device
     */
    public boolean areNotificationsEnabled() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // N is API 24, the first release where NotificationManager offers areNotificationsEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.areNotificationsEnabled();
        }
        AppOpsManager appOpsManager =
                (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The op check needs both the app's uid and its package name, and the two must belong
        // together.
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean enabled = true;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass
                    .getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationField = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored. Its int value is the op
            // code, passed as the first argument below.
            int value = (int) opPostNotificationField.get(Integer.class);
            // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as disabled.
            enabled =
                    ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg)
                    ) == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | NoSuchFieldException
                | InvocationTargetException
                | IllegalAccessException
                | RuntimeException e) {
            // If any reflective step fails for a listed reason, notifications are assumed enabled
            // rather than reported as blocked.
            return true;
        }
        return enabled;
    }

    /**
     * Get a {@link NotificationManagerCompat} instance for a provided context.
     */
    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

}
