/*
 * Checks JsonUtils both ways: toMap keeps top-level values, drops keys whose value is JSON null,
 * leaves a nested object as a JSONObject and answers an empty map both for text that is not JSON
 * and for null, and toJson writes a map that JSONObject reads back.
 */
package com.abc.hippy.modules.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void toMapDropsNullsAndAnswersEmptyForBadText() throws Exception {
        Map<String, Object> map = JsonUtils.toMap("{\"a\":1,\"b\":null,\"c\":{\"d\":\"e\"}}");
        assertEquals(1, map.get("a"));
        assertFalse(map.containsKey("b"));
        assertTrue(map.get("c") instanceof JSONObject);
        assertTrue(JsonUtils.toMap("not json").isEmpty());
        assertTrue(JsonUtils.toMap(null).isEmpty());

        Map<String, Object> source = new HashMap<>();
        source.put("k", "v");
        assertEquals("v", new JSONObject(JsonUtils.toJson(source)).getString("k"));
    }
}
