/*
 * Converts between a JSON object string and a map of its top-level entries. Parse errors are
 * swallowed, so a bad string gives back an empty map rather than an exception.
 */
package com.abc.hippy.modules.push.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private JsonUtils() {

    }

    /**
     * 将json转换为map
     *
     * @param json json
     * @return map
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject object;
        try {
            // Null or empty input skips parsing and returns the empty map.
            if (!TextUtils.isEmpty(json)) {
                object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys whose value is JSON null are left out, so they are absent from the map.
                    if (!object.isNull(key)) {
                        // Nested objects and arrays are stored as they are and are not turned into
                        // maps or lists.
                        map.put(key, object.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            // ignore
        }
        return map;
    }

    /**
     * 将map转换为json
     *
     * @param map map
     * @return json
     */
    public static String toJson(Map<String, Object> map) {

        JSONObject object = new JSONObject(map);

        return object.toString();
    }

}
