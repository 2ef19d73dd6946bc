/*
 * Static holder for the application context and for weak references to the current and main
 * activities. Because the references are weak, an activity can be collected after it is destroyed,
 * and the getters then return null. init must be called before getAppContext returns anything but
 * null.
 */
package com.abc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class ContextHolder {
    private static WeakReference<Activity> sCurrentActivity;
    private static WeakReference<Activity> sMainActivity; //主页面
    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the UI
     * thread.
     */
    public static Handler uiHandler=new Handler(Looper.getMainLooper());

    private  static Context sAppContext;

    public static Context getAppContext(){
        return sAppContext;
    }
    public static void init(Context context){
        sAppContext=context;
    }

    public static Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivity != null) {
            currentActivity = sCurrentActivity.get();
        }
        return currentActivity;
    }
    public static Activity getMainActivity() {
        Activity currentActivity = null;
        if (sMainActivity != null) {
            currentActivity = sMainActivity.get();
        }
        return currentActivity;
    }
    public static void setMainActivity(Activity activity) {
        sMainActivity = new WeakReference<>(activity);
    }

    /**
     * Falls back to defaultActivity when no activity was ever set or the reference has been
     * collected.
     */
    public static Activity getCurrentActivityWithDefault(Activity defaultActivity) {
        Activity activity = defaultActivity;
        if (sCurrentActivity != null && sCurrentActivity.get() != null) {
            activity = sCurrentActivity.get();
        }
        return activity;
    }

    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }
}
