/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.common;

import java.util.ArrayList;

public class HippyArray {
    private final ArrayList<Object> mDatas = new ArrayList<>();

    public int size() {
        return mDatas.size();
    }

    public Object get(int index) {
        return mDatas.get(index);
    }

    public String getString(int index) {
        Object value = mDatas.get(index);
        return value == null ? null : value.toString();
    }

    public int getInt(int index) {
        return (Integer) ArgumentConverter.convert(int.class, mDatas.get(index));
    }

    public double getDouble(int index) {
        return (Double) ArgumentConverter.convert(double.class, mDatas.get(index));
    }

    public boolean getBoolean(int index) {
        return (Boolean) ArgumentConverter.convert(boolean.class, mDatas.get(index));
    }

    public HippyMap getMap(int index) {
        Object value = mDatas.get(index);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    public HippyArray getArray(int index) {
        Object value = mDatas.get(index);
        return value instanceof HippyArray ? (HippyArray) value : null;
    }

    public void pushObject(Object value) {
        mDatas.add(value);
    }

    public void pushString(String value) {
        mDatas.add(value);
    }

    public void pushInt(int value) {
        mDatas.add(value);
    }

    public void pushDouble(double value) {
        mDatas.add(value);
    }

    public void pushBoolean(boolean value) {
        mDatas.add(value);
    }

    public void pushMap(HippyMap value) {
        mDatas.add(value);
    }

    public void pushArray(HippyArray value) {
        mDatas.add(value);
    }

    @Override
    public String toString() {
        return mDatas.toString();
    }
}
