/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.common;

/** Turns a value from script into the parameter type of a native method or prop setter. */
public class ArgumentConverter {
    public static Object convert(Class<?> type, Object value) {
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : (type == int.class ? 0 : null);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (type == long.class ? 0L : null);
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : (type == float.class ? 0f : null);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : (type == double.class ? 0d : null);
        }
        if (type == boolean.class) {
            return value instanceof Boolean && (Boolean) value;
        }
        return value;
    }
}
