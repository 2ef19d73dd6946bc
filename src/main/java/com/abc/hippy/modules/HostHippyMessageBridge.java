/*
 * Process-wide relay between the host and the Hippy side, reached through a lazily created
 * singleton. Listeners join one of two channels: host messages, or requests to invoke a host
 * method. Each dispatch calls every listener of its channel on the caller's thread, in the order
 * they were added. Adding and removing are synchronized and skip duplicates, while dispatch takes
 * no lock and walks a snapshot of the list.
 */
package com.abc.hippy.modules;

import com.tencent.mtt.hippy.common.HippyMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostHippyMessageBridge {

    private static HostHippyMessageBridge gInstance;

    private List<IHostMessageListener> mHostMessageListeners;

    private List<IReloadRequestListener> mReloadRequestListeners;

    public HostHippyMessageBridge() {
        // Copy-on-write lists: a dispatch runs over a snapshot, so a listener may add or remove
        // listeners, from any thread, while a message is dispatched.
        mHostMessageListeners = new CopyOnWriteArrayList<>();
        mReloadRequestListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Static synchronized locks the class, so concurrent first calls still create a single shared
     * instance; the public constructor can still build separate, unshared bridges.
     */
    public synchronized static HostHippyMessageBridge getInstance() {
        if (gInstance == null) {
            gInstance = new HostHippyMessageBridge();
        }
        return gInstance;
    }

    /**
     * The contains check and the add run under one lock, so two threads adding the same listener
     * cannot both insert it; sameness is decided by equals.
     */
    public synchronized void addHostMessageListener(IHostMessageListener listener) {
        if (!mHostMessageListeners.contains(listener)) {
            mHostMessageListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public synchronized void removeHostMessageListener(IHostMessageListener listener) {
        mHostMessageListeners.remove(listener);
    }

    public synchronized void addHippyReloadRequestListener(IReloadRequestListener listener) {
        if (!mReloadRequestListeners.contains(listener)) {
            mReloadRequestListeners.add(listener);
        }
    }

    public synchronized void removeHippyReloadRequestListener(IReloadRequestListener listener) {
        mReloadRequestListeners.remove(listener);
    }


    /**
     * No lock is held while listeners run; a listener added during this loop is not called for the
     * current message.
     */
    public void onHostMessage(String message, HippyMap params) {
        for (IHostMessageListener listener : mHostMessageListeners) {
            listener.onHostMessage(message, params);
        }
    }
    /**
     * Method-invocation requests go to the reload request listeners; the params map is passed to
     * each listener as the same object.
     */
    public void onHippyRequestInvokeHostMethod(String method, Map<String, Object> params) {
        for (IReloadRequestListener listener : mReloadRequestListeners) {
            listener.onHippyRequestInvokeHostMethod(method, params);
        }
    }

    public interface IHostMessageListener {

        public void onHostMessage(String message, HippyMap params);

    }

    public interface IReloadRequestListener {

        public void onHippyRequestInvokeHostMethod(String method, Map<String, Object> params);

    }

}
