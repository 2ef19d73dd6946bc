/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.adapter.http;

import java.util.List;
import java.util.Map;

public class HippyHttpResponse {
    private int mStatusCode;
    private String mResponseMessage;
    private Map<String, List<String>> mRspHeaderMap;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        mResponseMessage = responseMessage;
    }

    public Map<String, List<String>> getRspHeaderMaps() {
        return mRspHeaderMap;
    }

    public void setRspHeaderMap(Map<String, List<String>> rspHeaderMap) {
        mRspHeaderMap = rspHeaderMap;
    }
}
