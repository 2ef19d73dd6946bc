/*
 * Treats a null Boolean as false, so optional flags unbox without a null check.
 */
package com.abc.hippy.modules.localnotificiation.utils;

public class BooleanUtils {
    public static boolean getValue(Boolean value) {
        return value != null && value;
    }
}
