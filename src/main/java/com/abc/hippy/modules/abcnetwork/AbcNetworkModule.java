/*
 * Bridges server-sent events to script. connectSSE builds a HippyHttpRequest from the params,
 * gives it a fresh id, records an SseConnection under that id and starts the stream on the shared
 * adapter. The promise resolves with the id at once, before any connection exists. Adapter
 * callbacks become "onSSEConnected", "onSSEEvent", "onSSEError" and "onSSEDisconnected" events,
 * all sent through send, which stamps the id on each and drops events once the connection is
 * disconnecting. An entry leaves the map when script calls disconnectSSE or when the stream
 * reports onDisconnected, whichever comes first.
 */
package com.abc.hippy.modules.abcnetwork;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server-sent events for script: each connection has an id, and everything its stream brings is
 * sent to script as an event carrying that id, until script disconnects it.
 */
@HippyNativeModule(name = AbcNetworkModule.CLASSNAME)
public class AbcNetworkModule extends HippyNativeModuleBase {
    static final String CLASSNAME = "AbcNetwork";

    /**
     * One adapter serves every connection and is torn down with the module.
     */
    private final SseAdapter mSseAdapter = new SseAdapter();
    /**
     * Both script calls and adapter callbacks change this map, hence the concurrent type.
     */
    private final Map<String, SseConnection> mConnections = new ConcurrentHashMap<>();
    /**
     * The first connection gets "sse_1" and the next "sse_2"; ids are unique only within this
     * module instance.
     */
    private final AtomicInteger mNextId = new AtomicInteger();

    public AbcNetworkModule(HippyEngineContext context) {
        super(context);
    }

    /**
     * Params: url, method, headers, body, and connectTimeout / readTimeout in ms if given. Resolves
     * with the connection's id.
     */
    @HippyMethod(name = "connectSSE")
    public void connectSSE(HippyMap params, Promise promise) {
        HippyHttpRequest request = new HippyHttpRequest();
        request.setUrl(params.getString("url"));
        request.setMethod(params.getString("method"));
        request.setBody(params.getString("body"));
        HippyMap headers = params.getMap("headers");
        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.getString(key));
            }
        }
        // Timeouts are set only when given, so the request otherwise keeps its own defaults.
        if (params.containsKey("connectTimeout")) {
            request.setConnectTimeout(params.getInt("connectTimeout"));
        }
        if (params.containsKey("readTimeout")) {
            request.setReadTimeout(params.getInt("readTimeout"));
        }

        final String id = "sse_" + mNextId.incrementAndGet();
        final SseConnection connection = new SseConnection(id, request);
        // Stored before the stream starts, so callbacks and disconnectSSE can already find it.
        mConnections.put(id, connection);
        mSseAdapter.connectSSE(request, new SseAdapter.SseCallback() {
            @Override
            public void onConnected(HippyHttpRequest request, HippyHttpResponse response) {
                connection.setConnected(true);
                HippyMap headers = new HippyMap();
                for (Map.Entry<String, List<String>> entry : response.getRspHeaderMaps().entrySet()) {
                    // Entries with a null key are skipped; several values are joined with commas,
                    // so ["a", "b"] becomes "a,b".
                    if (entry.getKey() != null) {
                        headers.pushString(entry.getKey(), String.join(",", entry.getValue()));
                    }
                }
                HippyMap event = new HippyMap();
                event.pushInt("statusCode", response.getStatusCode());
                event.pushMap("headers", headers);
                send(connection, "onSSEConnected", event);
            }

            @Override
            public void onEvent(SseEvent sseEvent) {
                // The last id persists, so an event without an id reports the previous event's id.
                if (sseEvent.getId() != null) {
                    connection.setLastEventId(sseEvent.getId());
                }
                HippyMap event = new HippyMap();
                event.pushString("type", sseEvent.getType());
                event.pushString("data", sseEvent.getData());
                event.pushString("lastEventId", connection.getLastEventId());
                event.pushInt("retry", sseEvent.getRetry());
                send(connection, "onSSEEvent", event);
            }

            @Override
            public void onError(HippyHttpRequest request, Throwable error) {
                HippyMap event = new HippyMap();
                event.pushString("message", error.getMessage());
                send(connection, "onSSEError", event);
            }

            @Override
            public void onDisconnected() {
                connection.setConnected(false);
                send(connection, "onSSEDisconnected", new HippyMap());
                // Removed only after the event is sent, since send works from the connection
                // object.
                mConnections.remove(id);
            }
        });
        promise.resolve(id);
    }

    /**
     * Nothing the connection's stream brings after this reaches script.
     */
    @HippyMethod(name = "disconnectSSE")
    public void disconnectSSE(HippyMap params, Promise promise) {
        // remove both looks up and forgets the id; an unknown or already closed id resolves false.
        SseConnection connection = mConnections.remove(params.getString("id"));
        if (connection != null) {
            connection.disconnect();
        }
        promise.resolve(connection != null);
    }

    private void send(SseConnection connection, String eventName, HippyMap event) {
        // Checked on every event, so events still in flight after a disconnect are dropped.
        if (connection.isDisconnecting()) {
            return;
        }
        event.pushString("id", connection.getConnectionId());
        mContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).receiveNativeEvent(eventName, event);
    }

    @Override
    public void destroy() {
        // The adapter is told to clean up before the base module is destroyed.
        mSseAdapter.destroyIfNeed();
        super.destroy();
    }
}
