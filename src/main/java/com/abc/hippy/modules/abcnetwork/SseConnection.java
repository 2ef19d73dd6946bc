/*
 * Holds the state of one SSE connection identified by connectionId: its request, connected and
 * disconnecting flags, last event id and timing. Flags are atomics, so other threads can read
 * them. Once disconnect runs, shouldReconnect always returns false.
 */
package com.abc.hippy.modules.abcnetwork;

import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;
import com.tencent.mtt.hippy.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description SSE 连接管理类
 */
public class SseConnection {

    private static final String TAG = "SseConnection";

    private String connectionId;
    private HippyHttpRequest request;
    private AtomicBoolean isConnected = new AtomicBoolean(false);
    private AtomicBoolean isDisconnecting = new AtomicBoolean(false);
    private String lastEventId;
    private long createTime;
    private long connectTime;

    public SseConnection(String connectionId, HippyHttpRequest request) {
        this.connectionId = connectionId;
        this.request = request;
        this.createTime = System.currentTimeMillis();
    }

    public String getConnectionId() {
        return connectionId;
    }

    public HippyHttpRequest getRequest() {
        return request;
    }

    public boolean isConnected() {
        return isConnected.get();
    }

    /**
     * connectTime is only updated on true, so a later false keeps the time of the last connect.
     */
    public void setConnected(boolean connected) {
        isConnected.set(connected);
        if (connected) {
            connectTime = System.currentTimeMillis();
        }
    }

    public boolean isDisconnecting() {
        return isDisconnecting.get();
    }

    public String getLastEventId() {
        return lastEventId;
    }

    public void setLastEventId(String lastEventId) {
        this.lastEventId = lastEventId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Returns 0 until setConnected(true) has been called, e.g. connectTime 1000 and now 4500 gives
     * 3500 ms.
     */
    public long getConnectionDuration() {
        if (connectTime > 0) {
            return System.currentTimeMillis() - connectTime;
        }
        return 0;
    }

    /**
     * compareAndSet makes only the first call log and clear the connected flag; nothing shown
     * resets isDisconnecting afterwards.
     */
    public void disconnect() {
        if (isDisconnecting.compareAndSet(false, true)) {
            LogUtils.d(TAG, "Disconnecting SSE connection: " + connectionId);
            isConnected.set(false);
        }
    }

    /**
     * True only while the connection is neither connected nor being shut down by disconnect.
     */
    public boolean shouldReconnect() {
        return !isDisconnecting.get() && !isConnected.get();
    }

    @Override
    public String toString() {
        return "SseConnection{" +
                "connectionId='" + connectionId + '\'' +
                ", url='" + (request != null ? request.getUrl() : "null") + '\'' +
                ", isConnected=" + isConnected.get() +
                ", isDisconnecting=" + isDisconnecting.get() +
                ", lastEventId='" + lastEventId + '\'' +
                ", connectionDuration=" + getConnectionDuration() +
                "ms}";
    }
}
