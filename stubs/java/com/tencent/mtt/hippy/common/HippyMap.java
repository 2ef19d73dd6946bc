/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HippyMap {
    private final LinkedHashMap<String, Object> mDatas = new LinkedHashMap<>();

    public int size() {
        return mDatas.size();
    }

    public boolean containsKey(String key) {
        return mDatas.containsKey(key);
    }

    public Object get(String key) {
        return mDatas.get(key);
    }

    public Set<String> keySet() {
        return mDatas.keySet();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return mDatas.entrySet();
    }

    public String getString(String key) {
        Object value = mDatas.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        return (Integer) ArgumentConverter.convert(int.class, mDatas.get(key));
    }

    public long getLong(String key) {
        return (Long) ArgumentConverter.convert(long.class, mDatas.get(key));
    }

    public double getDouble(String key) {
        return (Double) ArgumentConverter.convert(double.class, mDatas.get(key));
    }

    public boolean getBoolean(String key) {
        return (Boolean) ArgumentConverter.convert(boolean.class, mDatas.get(key));
    }

    public HippyMap getMap(String key) {
        Object value = mDatas.get(key);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    public HippyArray getArray(String key) {
        Object value = mDatas.get(key);
        return value instanceof HippyArray ? (HippyArray) value : null;
    }

    public void pushObject(String key, Object value) {
        mDatas.put(key, value);
    }

    public void pushString(String key, String value) {
        mDatas.put(key, value);
    }

    public void pushInt(String key, int value) {
        mDatas.put(key, value);
    }

    public void pushLong(String key, long value) {
        mDatas.put(key, value);
    }

    public void pushDouble(String key, double value) {
        mDatas.put(key, value);
    }

    public void pushBoolean(String key, boolean value) {
        mDatas.put(key, value);
    }

    public void pushMap(String key, HippyMap value) {
        mDatas.put(key, value);
    }

    public void pushArray(String key, HippyArray value) {
        mDatas.put(key, value);
    }

    @Override
    public String toString() {
        return mDatas.toString();
    }
}
