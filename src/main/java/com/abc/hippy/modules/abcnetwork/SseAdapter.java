/*
 * Opens an HTTP connection from a HippyHttpRequest on a pooled background thread and reads the
 * response body as a Server-Sent Events stream, reporting progress through SseCallback. connectSSE
 * runs createConnection, fillHeader, fillPostBody, connect and createResponse in that order, then
 * reads UTF-8 lines. It passes each non-blank line to parseSseLine, which fills one
 * SseEvent.Builder until a blank line closes the event. Any failure ends the stream with onError,
 * and the finally block then closes the reader and connection and calls onDisconnected.
 */
package com.abc.hippy.modules.abcnetwork;

import android.text.TextUtils;

import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse;
import com.tencent.mtt.hippy.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description SSE 适配器
 */
public class SseAdapter {

    private static final String TAG = "SseAdapter";

    /**
     * Callbacks arrive on a pool thread: onConnected once after the status line is read, onEvent
     * for each event that has data, onError on a failure, and onDisconnected last.
     */
    public interface SseCallback {
        void onConnected(HippyHttpRequest request, HippyHttpResponse response);
        void onEvent(SseEvent event);
        void onError(HippyHttpRequest request, Throwable error);
        void onDisconnected();
    }

    private static URL toURL(String url) throws MalformedURLException {

        URL urlResult = new URL(url);
        String relativeUrl = urlResult.getPath();
        if (relativeUrl == null || "".equals(relativeUrl)) {
            String query = urlResult.getFile();
            if (query != null && query.startsWith("?")) {
                int index = url.indexOf('?');
                if (index != -1) {
                    String host = url.substring(0, index);
                    query = url.substring(index);
                    urlResult = new URL(host + "/" + query);
                }
            }
            query = urlResult.getFile();
            if (query == null || "".equals(query)) {
                urlResult = new URL(url + "/");
            }
        }
        return urlResult;
    }

    /**
     * Created lazily by execute and cleared by destroyIfNeed, so one adapter can go through
     * several pools.
     */
    private ExecutorService mExecutorService;

    /**
     * A fixed pool of three threads means at most three streams are read at once; further
     * connectSSE tasks wait in the queue until a running stream ends.
     */
    private void execute(Runnable runnable) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }
        mExecutorService.execute(runnable);
    }

    public void connectSSE(HippyHttpRequest request, SseCallback callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                // With no callback the task returns before any connection is opened, so nothing is
                // sent.
                if (callback == null) return;
                
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;

                try {
                    urlConnection = createConnection(request);
                    // Headers must be set before the body is written, because getOutputStream in
                    // fillPostBody starts the request and later setRequestProperty calls throw
                    // IllegalStateException.
                    fillHeader(urlConnection, request);
                    fillPostBody(urlConnection, request);

                    urlConnection.connect();
                    // getResponseCode inside createResponse blocks until the server answers, so
                    // onConnected runs after the status and headers arrive but before any event is
                    // read.
                    HippyHttpResponse response = createResponse(urlConnection);
                    callback.onConnected(request, response);

                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    
                    SseEvent.Builder eventBuilder = new SseEvent.Builder();
                    String line;
                    
                    // 循环读取SSE数据流
                    while ((line = reader.readLine()) != null) {
                        // A blank line closes the current event; an event with no data lines is
                        // dropped, and a fresh builder keeps type, id and retry from carrying into
                        // the next event. Lines after the last blank line are not dispatched when
                        // the stream ends.
                        if (line.isEmpty()) {
                            // 空行表示一个事件结束
                            SseEvent event = eventBuilder.build();
                            if (event.hasData()) {
                                callback.onEvent(event);
                            }
                            eventBuilder = new SseEvent.Builder();
                        } else {
                            // 解析SSE格式
                            parseSseLine(line, eventBuilder);
                        }
                    }
                } catch (Throwable e) {
                    // Exceptions thrown inside onConnected or onEvent also end the loop here and
                    // are passed to onError.
                    LogUtils.e(TAG, "SSE connection error: " + e.getMessage());
                    callback.onError(request, e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtils.e(TAG, "Error closing reader: " + e.getMessage());
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    // Runs after both normal end of stream and errors, so onDisconnected always
                    // follows any onError call.
                    callback.onDisconnected();
                }
            }
        });
    }

    /**
     * Each known field drops its prefix and at most one leading space: "data: hello" gives
     * "hello", "data:  x" gives " x". Several data lines are joined with newlines by appendData.
     */
    private void parseSseLine(String line, SseEvent.Builder eventBuilder) {
        // SSE格式: field: value
        // 支持的字段: event, data, id, retry
        
        if (line.startsWith("data:")) {
            String data = line.substring(5);
            if (data.startsWith(" ")) {
                data = data.substring(1);
            }
            eventBuilder.appendData(data);
        } else if (line.startsWith("event:")) {
            String eventType = line.substring(6);
            if (eventType.startsWith(" ")) {
                eventType = eventType.substring(1);
            }
            eventBuilder.setType(eventType);
        } else if (line.startsWith("id:")) {
            String id = line.substring(3);
            if (id.startsWith(" ")) {
                id = id.substring(1);
            }
            eventBuilder.setId(id);
        } else if (line.startsWith("retry:")) {
            String retryTime = line.substring(6);
            if (retryTime.startsWith(" ")) {
                retryTime = retryTime.substring(1);
            }
            try {
                // A non-numeric retry value is only logged, leaving the builder's earlier retry
                // value in place.
                eventBuilder.setRetry(Integer.parseInt(retryTime));
            } catch (NumberFormatException e) {
                LogUtils.w(TAG, "Invalid retry value: " + retryTime);
            }
        } else if (line.startsWith(":")) {
            // 注释行，忽略
        } else {
            // 其他非标准字段，仅记录日志
            int colonIndex = line.indexOf(':');
            // colonIndex is -1 when the line has no colon, so such lines are dropped silently;
            // index 0 was already handled as a comment line.
            if (colonIndex > 0) {
                String field = line.substring(0, colonIndex);
                String value = line.substring(colonIndex + 1);
                if (value.startsWith(" ")) {
                    value = value.substring(1);
                }
                LogUtils.d(TAG, "Custom SSE field: " + field + " = " + value);
            }
        }
    }

    /**
     * An empty URL throws here, and connectSSE turns that into onError. A missing method defaults
     * to GET and is written back into the request object.
     */
    HttpURLConnection createConnection(HippyHttpRequest request) throws Exception {
        if (TextUtils.isEmpty(request.getUrl())) {
            throw new RuntimeException("url is null");
        }
        URL url = toURL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (TextUtils.isEmpty(request.getMethod())) {
            request.setMethod("GET");
        }
        connection.setRequestMethod(request.getMethod());
        connection.setUseCaches(request.isUseCaches());
        connection.setInstanceFollowRedirects(request.isInstanceFollowRedirects());
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());

        // Output is enabled only for POST, PUT and PATCH, which lets fillPostBody call
        // getOutputStream for these methods.
        if (request.getMethod().equalsIgnoreCase("POST")
                || request.getMethod().equalsIgnoreCase("PUT")
                || request.getMethod().equalsIgnoreCase("PATCH")) {
            connection.setDoOutput(true);
        }
        return connection;
    }

    /**
     * String header values replace any earlier value for the key, List values add one entry per
     * non-empty element, and values of other types are skipped.
     */
    void fillHeader(URLConnection connection, HippyHttpRequest request) {
        Map<String, Object> header = request.getHeaders();
        if (header == null || header.isEmpty()) {
            return;
        }
        Set<String> keys = header.keySet();
        for (String key : keys) {
            Object value = header.get(key);
            if (value instanceof String) {
                connection.setRequestProperty(key, (String) value);
            } else if (value instanceof List) {
                List<String> values = (List<String>) value;
                if (values != null && !values.isEmpty()) {
                    for (String v : values) {
                        if (!TextUtils.isEmpty(v)) {
                            connection.addRequestProperty(key, v);
                        }
                    }
                }
            }
        }
    }

    HippyHttpResponse createResponse(HttpURLConnection urlConnection) throws Exception {
        HippyHttpResponse response = new HippyHttpResponse();
        parseResponseHeaders(urlConnection, response);
        return response;
    }

    /**
     * With a null connection the response keeps its default fields.
     */
    void parseResponseHeaders(HttpURLConnection urlConnection, HippyHttpResponse response) throws Exception {
        if (urlConnection == null) {
            return;
        }
        response.setStatusCode(urlConnection.getResponseCode());
        response.setRspHeaderMap(urlConnection.getHeaderFields());
        response.setResponseMessage(urlConnection.getResponseMessage());
    }

    /**
     * Content-Length is the byte count from the platform default charset, the same encoding that
     * is written, and must be set before getOutputStream sends the headers. An empty body writes
     * nothing.
     */
    void fillPostBody(HttpURLConnection urlConnection, HippyHttpRequest request) throws IOException {
        if (TextUtils.isEmpty(request.getBody())) {
            return;
        }
        urlConnection.setRequestProperty("Content-Length", "" + request.getBody().getBytes().length);
        DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
        out.write(request.getBody().getBytes());
        out.flush();
        out.close();
    }

    /**
     * shutdown lets running streams finish but accepts no new tasks; clearing the field makes the
     * next connectSSE build a new pool.
     */
    public void destroyIfNeed() {
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }
}
