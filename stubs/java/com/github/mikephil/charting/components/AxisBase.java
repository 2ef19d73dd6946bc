/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /**
     * Labels default to String.valueOf here, where MPAndroidChart's default axis formatter rounds
     * them to the axis's decimals.
     */
    private ValueFormatter mValueFormatter = new ValueFormatter() {
    };
    private Float mAxisMinimum;
    private Float mAxisMaximum;
    private float mGranularity = 1f;

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** null when the data decides. */
    public Float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public Float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** No axis line or grid is drawn here. */
    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
