/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the slices clockwise from the top as a ring (the hole radius a percentage of the radius);
 * a tap on a slice selects it as a Highlight whose x is the slice's index.
 */
public class PieChart extends Chart<PieData> {
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** The pie is not turned by drag here. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** No centre text is drawn here. */
    public void setDrawCenterText(boolean enabled) {
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The hole is left unpainted so the view behind shows through, unlike MPAndroidChart,
        // which fills it with a white hole colour by default.
        float ring = radius * (1 - mHoleRadiusPercent / 100f);
        float middle = radius - ring / 2;
        RectF oval = new RectF(getWidth() / 2f - middle, getHeight() / 2f - middle, getWidth() / 2f + middle, getHeight() / 2f + middle);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ring);
        float start = -90;
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360 * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, Math.max(0, sweep - set.getSliceSpace()), false, mPaint);
            PieEntry entry = set.getEntryForIndex(i);
            double middleAngle = Math.toRadians(start + sweep / 2);
            float textX = (float) (getWidth() / 2f + middle * Math.cos(middleAngle));
            float textY = (float) (getHeight() / 2f + middle * Math.sin(middleAngle));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(dp(mData.getValueTextSize()));
            if (mDrawEntryLabels && entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), textX, textY, mPaint);
            }
            if (mData.isDrawValuesEnabled() && set.isDrawValuesEnabled()) {
                // Values are written as the raw float here, where MPAndroidChart passes them
                // through the data set's value formatter.
                canvas.drawText(String.valueOf(entry.getValue()), textX, textY + mPaint.getTextSize(), mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || mData == null) {
            return false;
        }
        // Each tap on a slice reports it again, and nothing is marked or shifted out, unlike
        // MPAndroidChart, where a tap on the slice already highlighted clears it and calls
        // onNothingSelected.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isHighlightPerTapEnabled()) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            } else {
                PieEntry entry = mData.getDataSet().getEntryForIndex(index);
                Highlight highlight = new Highlight(index);
                if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(entry, highlight);
                }
            }
        }
        return true;
    }

    /** The index of the slice under the point, or -1 off the ring. */
    private int sliceAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        if (distance > radius || distance < radius * mHoleRadiusPercent / 100f || total <= 0) {
            return -1;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getValue() / total * 360;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }
}
