/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class ChartData<T> {
    private final List<T> mDataSets;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 9f;
    private boolean mDrawValues = true;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    /** In dp. */
    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /**
     * Kept apart from the sets' own flags, where MPAndroidChart writes it into every data set.
     */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
