/* Stand-in for MPAndroidChart (not served here): a small working chart with only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Keeps the data and settings; a subclass draws the data, scaled in y by the animation's phase. */
public abstract class Chart<T extends ChartData<?>> extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T mData;
    protected float mPhaseY = 1f;
    protected OnChartValueSelectedListener mSelectionListener;
    private String mNoDataText = "No chart data available.";
    /**
     * Only stored: this stub handles no touch, so unlike MPAndroidChart, where the flag gates tap
     * and gesture handling, it changes nothing.
     */
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;

    public Chart(Context context) {
        super(context);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    /** Nothing is dragged here, so there is no deceleration. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /**
     * The listener is stored but never called by this stub or LineChart, unlike MPAndroidChart,
     * which reports tapped values to it.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** A selected value is not drawn apart here. */
    public void highlightValues(Highlight[] highlights) {
    }

    /** Grows the values from 0 to their full height. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
