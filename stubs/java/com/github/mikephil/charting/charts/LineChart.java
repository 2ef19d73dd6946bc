/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line over the axes' ranges (the data's when an axis sets none), with
 * the x labels from the x axis' formatter and the left axis' bounds as y labels. No drag or zoom.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * This axis can be configured but is never drawn in this stub, unlike MPAndroidChart, which
     * draws the right axis when it is enabled.
     */
    private final YAxis mAxisRight = new YAxis();
    /**
     * True by default here, whereas MPAndroidChart leaves the grid background off unless it is
     * set.
     */
    private boolean mDrawGridBackground = true;

    public LineChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** The lines are not dragged, scaled or highlighted by drag here. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        xMin = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : xMin;
        xMax = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : xMax;
        yMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : yMin;
        yMax = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : yMax;
        float pad = dp(16);
        float left = pad, top = pad, right = getWidth() - pad, bottom = getHeight() - pad;
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        float xSpan = xMax > xMin ? xMax - xMin : 1, ySpan = yMax > yMin ? yMax - yMin : 1;
        for (ILineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) / xSpan * (right - left);
                // The phase scales the distance above yMin, so lines grow up from the bottom of
                // the range, while MPAndroidChart multiplies each y value itself by the phase.
                float y = bottom - (e.getY() - yMin) * mPhaseY / ySpan * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setTypeface(mXAxis.getTypeface());
            mPaint.setTextAlign(Paint.Align.CENTER);
            boolean atTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                    || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
            float labelY = atTop ? top - dp(4) : bottom + mPaint.getTextSize();
            float step = Math.max(mXAxis.getGranularity(), xSpan / 5);
            for (float value = xMin; value <= xMax; value += step) {
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value),
                        left + (value - xMin) / xSpan * (right - left), labelY, mPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            mPaint.setTypeface(mAxisLeft.getTypeface());
            mPaint.setTextAlign(Paint.Align.LEFT);
            // Only the two bounds are labelled here, where MPAndroidChart spreads several labels
            // along the axis.
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(yMax), left, top + mPaint.getTextSize(), mPaint);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(yMin), left, bottom, mPaint);
        }
    }
}
