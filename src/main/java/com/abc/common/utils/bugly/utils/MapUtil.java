/*
 * Flattens an object's instance fields into an insertion-ordered map by reflection. It recurses
 * into each field whose value is not a plain value and joins the field names with dots. deepToMap
 * starts the walk with no prefix and wraps access failures in IllegalArgumentException; isValue
 * decides where the recursion stops.
 */
package com.abc.common.utils.bugly.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MapUtil {

    /**
     * Matched by exact class, so subclasses, collections and arrays are recursed into rather than
     * stored; a bare Object instance counts as a value.
     */
    private static final Set<Class<?>> VALUE_CLASSES = Collections.unmodifiableSet(new HashSet<Class<?>>(Arrays.<Class<?>>asList(
            Object.class, String.class, Boolean.class,
            Character.class, Byte.class, Short.class,  Integer.class, Long.class,  Float.class, Double.class)));

    public static Map<String, Object> deepToMap(Object obj) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

        try {
            putValues(obj, map, null);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }

        return map;
    }

    private static void putValues(Object obj, Map<String, Object> map, String prefix)
            throws IllegalAccessException {
        // Only reached when deepToMap itself gets null, which yields an empty map; null fields are
        // stored as values by isValue instead.
        if (obj == null) {
            return;
        }

        // getDeclaredFields covers only this class's own fields, so inherited fields are not
        // included.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            field.setAccessible(true);
            Object value = field.get(obj);
            // A field "b" inside field "a" gets the key "a.b".
            String key = (prefix == null) ? field.getName() : prefix + '.' + field.getName();

            if (isValue(value)) {
                map.put(key, value);
            } else {
                // The nested object gets no entry of its own; only its fields appear, under this
                // key as their prefix.
                putValues(value, map, key);
            }
        }
    }

    /**
     * Null and any enum constant also end the recursion and are stored as they are.
     */
    private static boolean isValue(Object value) {
        return (value == null) ||
                (value instanceof Enum<?>) ||
                VALUE_CLASSES.contains(value.getClass());
    }
}
