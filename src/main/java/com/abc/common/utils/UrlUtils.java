/*
 * Parses query parameters out of URLs, strips scheme prefixes and appends parameters ahead of any
 * anchor. Every method is static and string-based, and none performs URL decoding.
 */
package com.abc.common.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL工具类 TODO(temp)
 */
public class UrlUtils {
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> kv = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return kv;
        }

        // 先把?后、#前的部分字符串取出即可
        int beginIndex = url.indexOf('?');
        // The '#' is looked for after the '?', so a '?' inside the anchor still starts the query.
        int endIndex = url.indexOf('#', beginIndex + 1);
        if (beginIndex >= 0 && endIndex >= 0) {
            url = url.substring(beginIndex + 1, endIndex);
        } else if (beginIndex >= 0) {
            url = url.substring(beginIndex + 1);
        }

        // 基本格式形如：http://path?key1=value1&key2=value2#anchor
        String[] splittedKvs = url.split("&");
        for (String kvPair: splittedKvs) {
            String[] kvArray = kvPair.split("=");
            // A piece with no '=', or with more than one '=', maps its key to an empty string,
            // e.g. "flag" gives flag -> "". A later duplicate key overwrites an earlier one.
            kv.put(kvArray[0].trim(), kvArray.length == 2 ? kvArray[1].trim() : "");
        }

        // 再支持下,分隔; a piece holding '&' was read by the pass above and is left as it read it.
        String[] splittedCommaKvs = url.split(",");
        // Example: for "a=1,b=2" the '&' pass splits on '=' into "a", "1,b" and "2", so it stores
        // a -> "". This pass then overwrites a -> 1 and adds b -> 2. Values here are not trimmed.
        for (String kvPair: splittedCommaKvs) {
            String[] kvArray = kvPair.split("=", 2);
            if (kvArray.length != 2 || kvPair.contains("&")) continue;
            kv.put(kvArray[0], kvArray[1]);
        }

        return kv;
    }

    // 去掉协议前缀；以page://开头且内含http://地址时，直接返回内层地址
    //  测试点：binder://localhost/?windowType=dialog&content=page://https://m.baidu.com/
    public static String deletePrefix(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        if (url.startsWith("page://") && url.indexOf("http://") != -1) {
            int i = url.indexOf("http://");
            return url.substring(i);
        }

        int i = url.indexOf("://");
        if (i >= 0) {
            url = url.substring(i + 3);
        }

        return url;
    }

    /**
     * TODO(temp) 需要重写
     * @param addedParams 参数形如：key=value或者key2=value2
     */
    public static String addParamsToUrl(String url, String addedParams) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(addedParams)) {
            return url;
        }
        int anchorIndex = url.indexOf('#');
        String anchor = "";
        // Example: "a.html#top" with "k=v" yields "a.html?k=v#top". A '#' at index 0 is not
        // treated as an anchor.
        if (anchorIndex > 0) {
            // 如果包含锚点，需要先把锚点地址暂时去掉，以后加个
            anchor = url.substring(anchorIndex);
            url = url.substring(0, anchorIndex);
        }
        // 如果已经有?符号了，再加个&就行了，如果没有，需要加？
        String beginChar = "";
        if (url.contains("?")) {
            beginChar = "&";
        } else {
            beginChar = "?";
        }
        return url + beginChar + addedParams + anchor;
    }
}
