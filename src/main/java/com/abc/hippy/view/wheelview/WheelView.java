/*
 * All state turns on one pixel offset measured from the first item, so item i is centered when
 * mOffset equals i times the item height. Drawing, touch handling and settling all read and write
 * that offset. A drag moves it directly. A release hands it to the Scroller as a fling or a short
 * snap, and mScrollStep polls the Scroller about every 16 ms until it stops. Once the offset rests
 * exactly on a row boundary, onSettled turns it into the selected index. setData and
 * setInitialIndex jump the offset without notifying the listener.
 */
package com.abc.hippy.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.utils.PixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the items scroll by drag and fling, the one in the middle is the
 * selection, and the wheel always settles on an item. The listener hears each change of the
 * settled index.
 */
public class WheelView extends View implements HippyViewBase {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView parent, Object item, int position);
    }

    /**
     * Five rows set only the preferred height in onMeasure; onDraw is not limited to this count.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final int mItemHeight = Math.round(PixelUtil.dp2px(36));
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mMinFlingVelocity;
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // Each frame copies the Scroller's position into the offset and reposts itself until
            // the Scroller reports it has finished.
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                invalidate();
                postDelayed(this, 16);
            } else if (mOffset % mItemHeight != 0) {
                settle();
            } else {
                onSettled();
            }
        }
    };

    private List<String> mData = new ArrayList<>();
    /**
     * Holds the index last set or reported; onSettled compares against it so the listener hears
     * only real changes.
     */
    private int mSelectedIndex;
    private int mOffset;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private OnItemSelectedListener mListener;
    private NativeGestureDispatcher mGestureDispatcher;

    public WheelView(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(PixelUtil.dp2px(16));
    }

    public void setData(List<String> data) {
        mData = data;
        // Before any data an initial index is kept as it is, for the data to come.
        if (!data.isEmpty()) {
            // An index past the end selects the last item, e.g. 9 with four items gives 3.
            mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, data.size() - 1));
        }
        // The wheel jumps to the selected row with no animation and no listener call.
        mOffset = mSelectedIndex * mItemHeight;
        invalidate();
    }

    /**
     * A negative index keeps the current item; an index past the items selects the last.
     */
    public void setInitialIndex(int index) {
        if (index >= 0) {
            // Stopping the Scroller first means a pending scroll step finds it finished and
            // settles on the new offset instead of overwriting it.
            mScroller.forceFinished(true);
            mSelectedIndex = index;
            setData(mData);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes what the parent offers; resolveSize asks for five rows of height but gives
        // way to an exact or smaller limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Rounds to the row nearest the center line mid-drag, e.g. offset 50 with 36-pixel rows
        // gives row 1.
        int current = Math.round((float) mOffset / mItemHeight);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mData.size(); i++) {
            // Row i sits i rows below the center minus the offset, so at offset 0 the first item
            // is centered.
            float y = centerY + i * mItemHeight - mOffset;
            // Rows more than one row outside the view are skipped; every other item is drawn.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centers the glyphs on y rather than using y
            // as their baseline.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        // The two lines, one row apart, frame the center row that shows the selection.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the gesture is declined, leaving it to the parent.
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mScrollStep);
                mLastY = event.getY();
                // Stops the parent from intercepting, so a scrolling container does not take over
                // the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers y and raises the offset, which brings later items to
                // the center; clamp keeps the offset between the first and last rows.
                mOffset = clamp(mOffset + Math.round(mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, the same unit as the minimum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = Math.round(mVelocityTracker.getYVelocity());
                // The tracker is freed on every up or cancel and obtained anew on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // The velocity is negated because the offset grows as the finger moves up. The
                    // fling is bounded to the valid offset range.
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    post(mScrollStep);
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void settle() {
        // Targets the nearest row boundary, e.g. offset 50 with 36-pixel rows snaps to 36 over 200
        // ms.
        int target = clamp(Math.round((float) mOffset / mItemHeight) * mItemHeight);
        mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
        post(mScrollStep);
    }

    private void onSettled() {
        // Only reached when the offset is an exact multiple of the item height, so this division
        // leaves no remainder.
        int index = mOffset / mItemHeight;
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(index), index);
            }
        }
    }

    private int maxOffset() {
        // With no items the max keeps the range at zero instead of one row below it.
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }
}
