/*
 * Draws a linear gradient over the whole view before its children draw. Each prop setter only
 * stores its value and invalidates. In dispatchDraw the current size turns the stored fractions
 * into pixels, so a resize needs no prop change.
 */
package com.abc.hippy.view.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

/**
 * Paints a linear gradient behind its children. Points are fractions of the view's size; without
 * them the gradient runs top to bottom. With useAngle the angle (degrees, 0 pointing up and 90
 * pointing right) through angleCenter (the centre when not given) is used instead, and the
 * gradient line spans the whole view.
 */
public class AbcLinearGradientView extends HippyViewGroup {
    private final Paint mPaint = new Paint();
    private int[] mColors;
    private float[] mLocations;
    /**
     * By default the gradient runs from the top-left corner straight down, and the angle centre is
     * the middle of the view.
     */
    private float[] mStartPoint = {0, 0};
    private float[] mEndPoint = {0, 1};
    private boolean mUseAngle;
    private float mAngle;
    private float[] mAngleCenter = {0.5f, 0.5f};

    public AbcLinearGradientView(Context context) {
        super(context);
    }

    public void setColors(HippyArray colors) {
        mColors = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            mColors[i] = colors.getInt(i);
        }
        invalidate();
    }

    public void setLocations(HippyArray locations) {
        // A null list clears the stops, so the colours are spread evenly again.
        mLocations = null;
        if (locations != null) {
            mLocations = new float[locations.size()];
            for (int i = 0; i < locations.size(); i++) {
                mLocations[i] = (float) locations.getDouble(i);
            }
        }
        invalidate();
    }

    public void setStartPosition(HippyMap startPosition) {
        mStartPoint = toPoint(startPosition, mStartPoint);
        invalidate();
    }

    public void setEndPosition(HippyMap endPosition) {
        mEndPoint = toPoint(endPosition, mEndPoint);
        invalidate();
    }

    public void setUseAngle(boolean useAngle) {
        mUseAngle = useAngle;
        invalidate();
    }

    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    public void setAngleCenter(HippyMap angleCenter) {
        mAngleCenter = toPoint(angleCenter, mAngleCenter);
        invalidate();
    }

    private static float[] toPoint(HippyMap point, float[] fallback) {
        // A null map keeps the point already set rather than restoring the default.
        return point == null ? fallback : new float[]{(float) point.getDouble("x"), (float) point.getDouble("y")};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With fewer than two colours, or before layout, no gradient is painted, but the children
        // still are.
        if (mColors != null && mColors.length >= 2 && width > 0 && height > 0) {
            float x0, y0, x1, y1;
            if (mUseAngle) {
                double radians = Math.toRadians(mAngle);
                // At 90 degrees dx is 1 and dy is about 0, so the line runs across the width from
                // left to right; at 0 degrees it runs from the bottom edge to the top.
                float dx = (float) Math.sin(radians);
                float dy = (float) -Math.cos(radians);
                // half is the view projected onto the direction, so the line reaches the far
                // corners. For example, at 45 degrees on a 100 by 100 view, half is 70.7 and the
                // line runs from (0, 100) to (100, 0).
                float half = (Math.abs(width * dx) + Math.abs(height * dy)) / 2;
                float cx = mAngleCenter[0] * width;
                float cy = mAngleCenter[1] * height;
                x0 = cx - dx * half;
                y0 = cy - dy * half;
                x1 = cx + dx * half;
                y1 = cy + dy * half;
            } else {
                x0 = mStartPoint[0] * width;
                y0 = mStartPoint[1] * height;
                x1 = mEndPoint[0] * width;
                y1 = mEndPoint[1] * height;
            }
            // The stops are used only when there is one per colour; otherwise null lets
            // LinearGradient space the colours evenly.
            float[] locations = mLocations != null && mLocations.length == mColors.length ? mLocations : null;
            mPaint.setShader(new LinearGradient(x0, y0, x1, y1, mColors, locations, Shader.TileMode.CLAMP));
            // Painted before super.dispatchDraw, so the children appear on top.
            canvas.drawRect(0, 0, width, height, mPaint);
        }
        super.dispatchDraw(canvas);
    }
}
