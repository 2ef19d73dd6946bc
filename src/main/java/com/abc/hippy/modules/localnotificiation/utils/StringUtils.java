/*
 * Reports a string as empty when null or zero-length; whitespace-only strings count as non-empty.
 */
package com.abc.hippy.modules.localnotificiation.utils;

public class StringUtils {
    public static Boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
