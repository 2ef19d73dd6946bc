/*
 * Fans activity callbacks out to registered listeners through the shared instance. For activity
 * results, listeners are tried in registration order and dispatch stops at the first one returning
 * true. For lifecycle events, every listener is called and any boolean it returns is ignored. Each
 * dispatch loops over a copy of the list, so a listener may add or remove listeners during its
 * callback without a ConcurrentModificationException.
 */
package com.abc.common.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ActivityEventDispatcher {

    /**
     * This single shared instance has no locking, so registration and dispatch should happen on
     * the same thread.
     */
    public static ActivityEventDispatcher instance = new ActivityEventDispatcher();
    private ArrayList<ActivityResultListener> mActivityResultListeners = new ArrayList<>();
    private ArrayList<ActivityLifecycleListener> mActivityLifecycleListeners = new ArrayList<>();

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ArrayList<ActivityResultListener> listeners = new ArrayList<>(mActivityResultListeners);
        for (ActivityResultListener listener : listeners) {
            // Returns false when the list is empty or no listener claims the result, leaving the
            // caller to handle it.
            if (listener.onActivityResult(activity, requestCode, resultCode, data)) {
                return true;
            }
        }

        return false;
    }

    public void onPause(Activity activity) {
        ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>(mActivityLifecycleListeners);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onPause(activity);
        }
    }

    /**
     * Stop events reach no listener, even though ActivityLifecycleListener declares onStop.
     */
    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>(mActivityLifecycleListeners);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>(mActivityLifecycleListeners);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onNewIntent(activity, intent);
        }
    }

    public void onResume(Activity activity) {
        ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>(mActivityLifecycleListeners);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    /**
     * Duplicates are detected with equals and skipped; removing a listener that is absent does
     * nothing.
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        if (!mActivityResultListeners.contains(listener))
            mActivityResultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        mActivityResultListeners.remove(listener);
    }

    public void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        if (!mActivityLifecycleListeners.contains(listener))
            mActivityLifecycleListeners.add(listener);
    }

    public void removeActivityLifecycleListener(ActivityLifecycleListener listener) {
        mActivityLifecycleListeners.remove(listener);
    }

    public interface ActivityResultListener {
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * A class with empty defaults rather than an interface, so subclasses override only the
     * callbacks they need.
     */
    public static class ActivityLifecycleListener {

        public void onResume(Activity activity) {
        }

        public boolean onNewIntent(Activity activity, Intent intent) {
            return false;
        }

        public void onPause(Activity activity) {
        }

        public void onStop(Activity activity) {

        }

        public boolean onDestroy(Activity activity) {
            return false;
        }
    }
}
