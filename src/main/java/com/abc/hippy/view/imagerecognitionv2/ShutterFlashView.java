/*
 * Draws a full-size black overlay that fades linearly from alpha 255 to 128 over FLASH_DURATION,
 * then stops drawing. flash and cancelFlash post their work to the view's UI thread, so the
 * animator and mAlpha are changed there and read back in onDraw. A new flash cancels a running one
 * before it starts.
 */
package com.abc.hippy.view.imagerecognitionv2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ShutterFlashView extends View {
    private static final String TAG = "ShutterFlashView";
    /**
     * Length of the fade in milliseconds.
     */
    private static final long FLASH_DURATION = 300; // 300ms
    
    private Paint mPaint;
    private ValueAnimator mAnimator;
    /**
     * Current overlay alpha in 0..255; at 0 onDraw paints nothing, which is the resting state.
     */
    private int mAlpha = 0;
    
    public ShutterFlashView(Context context) {
        super(context);
        init();
    }
    
    public ShutterFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ShutterFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);  // Use black for shutter flash effect
        mPaint.setStyle(Paint.Style.FILL);
        // Don't set a fixed alpha here, we'll set it in onDraw
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipping the draw at alpha 0 leaves the view transparent even while it stays VISIBLE
        // after a flash.
        if (mAlpha > 0) {
            // Set the alpha on the paint and draw the rectangle
            mPaint.setAlpha(mAlpha);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            Log.v(TAG, "Drawing with alpha: " + mAlpha + ", paint color: " + Integer.toHexString(mPaint.getColor()));
        }
    }
    
    /**
     * Trigger a shutter flash effect
     */
    public void flash() {
        // Posting lets callers on any thread trigger the flash, because animators and invalidate
        // must run on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                flashOnUiThread();
            }
        });
    }
    
    private void flashOnUiThread() {
        Log.i(TAG, "=== Starting shutter flash animation ===");
        // Cancel any existing animation
        if (mAnimator != null && mAnimator.isRunning()) {
            // Cancelling fires the old animator's end listener, which resets mAlpha to 0 before
            // the new animation takes over.
            mAnimator.cancel();
        }
        
        // Show the view
        setVisibility(VISIBLE);
        
        // Fade from full opacity down to half opacity
        mAnimator = ValueAnimator.ofInt(255, 128);
        // With linear timing at 150 ms, IntEvaluator gives (int)(255 + 0.5 * (128 - 255)) = 191.
        mAnimator.setDuration(FLASH_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpha = (Integer) animation.getAnimatedValue();
                Log.d(TAG, "Flash animation alpha: " + mAlpha);
                invalidate();
            }
        });
        
        // After the fade the view stays VISIBLE; only mAlpha returns to 0, so the overlay
        // disappears without a layout change.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset alpha and stop drawing
                mAlpha = 0;
                invalidate();
            }
        });
        
        mAnimator.start();
    }
    
    /**
     * Cancel any ongoing flash effect
     */
    public void cancelFlash() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                // GONE hides the view until the next flash sets it VISIBLE again.
                setVisibility(GONE);
                mAlpha = 0;
            }
        });
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and dropping the animator stops its listeners from invalidating a detached
        // view; the next flash builds a new animator.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
