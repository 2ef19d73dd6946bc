/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    private int mCircleColor = ColorTemplate.getHoloBlue();
    private float mCircleRadius = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Stored as given; MPAndroidChart clamps the width to 0 through 10 and converts it from dp to
     * pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    /** Circle holes, fills and highlights are not drawn here. */
    public void setDrawCircleHole(boolean enabled) {
    }

    public void setFillColor(int color) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setHighLightColor(int color) {
    }
}
