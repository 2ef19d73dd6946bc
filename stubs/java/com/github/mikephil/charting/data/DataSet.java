/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> mEntries;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        // The label is dropped, unlike MPAndroidChart, which keeps it for getLabel and the legend.
        mEntries = entries;
        mColors.add(ColorTemplate.getHoloBlue());
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public int getColor() {
        return mColors.get(0);
    }

    /** The colour of the index-th value, the colours taken in turn. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /** Values take the chart data's text colour here. */
    public void setValueTextColor(int color) {
    }

    /** Every set is drawn against the left axis here. */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
