/*
 * Passes an Android permission-request result to registered listeners in registration order and
 * stops at the first listener that returns true. The public instance field is the dispatcher that
 * callers register with.
 */
package com.abc.common.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * {@link Activity#onRequestPermissionsResult(int, String[], int[])}分发器
 */
public class RequestPermissionResultDispatcher {

    // 实例
    public static RequestPermissionResultDispatcher instance = new RequestPermissionResultDispatcher();

    // 监听器集合
    ArrayList<IListener> mListeners = new ArrayList<>();

    public interface IListener {
         boolean onRequestPermissionsResult(int requestCode,
                String[] permissions, int[] grantResults);
    }

    public boolean onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Looping over a copy lets a listener add or remove listeners inside its own callback
        // without breaking the loop.
        ArrayList<IListener> listeners = new ArrayList<>(mListeners);
        for (IListener l: listeners) {
            if (l.onRequestPermissionsResult(requestCode,permissions,grantResults)) {
                return true;
            }
        }
        return false;
    }

    public void addListener(IListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is called at most once per
        // result.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(IListener listener) {
        mListeners.remove(listener);
    }
}
