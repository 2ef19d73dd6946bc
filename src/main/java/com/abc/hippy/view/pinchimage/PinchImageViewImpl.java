/*
 * Two matrices drive the image. mBaseMatrix fits the drawable, centred, inside the view and is
 * rebuilt when the drawable or the size changes; mSuppMatrix holds the user's zoom and pan on top
 * of it. applyMatrix combines the two, clamps the result to the view and writes the same
 * correction into mSuppMatrix. Zoom is read from mSuppMatrix alone, so 1 means fitted.
 */
package com.abc.hippy.view.pinchimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the url's image fitted to the view. A pinch zooms it up to maxScale, a double tap toggles
 * doubleClickScale at the tap, a drag pans it while zoomed, and reset() returns it to fit.
 */
public class PinchImageViewImpl extends ImageView {
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mDoubleClickScale = 2f;
    private float mMaxScale = 4f;

    public PinchImageViewImpl(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // For example, at scale 3 a pinch factor of 1.5 asks for 4.5, which is clamped to
                // maxScale 4, so the matrix is scaled by 4/3 about the fingers; the floor of 1
                // stops zooming out past the fit.
                float target = Math.max(1f, Math.min(scale * detector.getScaleFactor(), mMaxScale));
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom resets to the fit, otherwise the image zooms in
                // about the tap point.
                if (getScale() > 1f) {
                    reset();
                } else {
                    // Starting from scale 1, post-scaling by this factor gives that total zoom,
                    // which is never above maxScale.
                    float scale = Math.min(mDoubleClickScale, mMaxScale);
                    mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Panning works only while zoomed; the scroll distances are the old position
                    // minus the new one, hence the negation.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }

    public void setDoubleClickScale(float scale) {
        mDoubleClickScale = scale;
    }

    public void setMaxScale(float scale) {
        mMaxScale = scale;
    }

    public void reset() {
        mSuppMatrix.reset();
        applyMatrix();
    }

    private float getScale() {
        // Only uniform scales and translations go into mSuppMatrix, so its x scale entry is the
        // zoom.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The tap and drag detector sees events only while no pinch is running, so a pinch does
        // not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new drawable, such as a loaded image, gets a fresh fit, while the zoom in
        // mSuppMatrix is kept.
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        // With no intrinsic size, or before layout, the base matrix stays identity and the
        // drawable is shown unscaled.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed image over the whole view, and centres a side that is smaller than the view.
     */
    private void applyMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            // On a view 100 wide, an image mapped 200 wide with its left edge at 20 gets dx -20,
            // which pins that edge at 0. One with its left edge at -150 gets dx 50, which pins its
            // right edge. One 60 wide with its left edge at 10 gets dx 10, which centres it.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : Math.max(Math.min(0, -rect.left), getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : Math.max(Math.min(0, -rect.top), getHeight() - rect.bottom);
            // Storing the shift in mSuppMatrix as well makes the next gesture start from where the
            // image is shown.
            mSuppMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
