/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.adapter.http;

import java.util.HashMap;
import java.util.Map;

public class HippyHttpRequest {
    private String mUrl;
    private String mMethod;
    private String mBody;
    private int mConnectTimeout;
    private int mReadTimeout;
    private final Map<String, Object> mHeaders = new HashMap<>();

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    /**
     * Caching and redirects are fixed here, off and on, with no setters, unlike Hippy's request,
     * where both flags can be set.
     */
    public boolean isUseCaches() {
        return false;
    }

    public boolean isInstanceFollowRedirects() {
        return true;
    }

    public Map<String, Object> getHeaders() {
        return mHeaders;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }
}
