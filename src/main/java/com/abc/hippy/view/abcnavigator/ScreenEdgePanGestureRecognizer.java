/*
 * Recognizes a rightward drag that starts near the left screen edge of a view and reports it
 * through a listener. The owner passes each MotionEvent to onTouchEvent. A down inside the edge
 * band arms the recognizer, and a move past the touch slop starts the drag and cancels the view's
 * children. Later moves report deltas, and up or cancel end the drag and reset the state. One
 * velocity tracker is kept across events and cleared when a gesture ends.
 */
package com.abc.hippy.view.abcnavigator;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.abc.common.utils.DeviceUtils;

public class ScreenEdgePanGestureRecognizer {
	public final static String TAG = "ScreenEdgePanGestureRecognizer";
	final static int INVALID_POINTER = -1;
	/**
	 * Computed once from the screen width when the class loads; for example a 1080 px wide screen
	 * gives a 72 px edge band.
	 */
	final static int EDGE_DISTANCE = DeviceUtils.getScreenWidth() / 15;
	final int mTouchSlop;
	final int mMaxFlingVelocity;
	
	
	private boolean mPressIn = false;
	private int mScrollPointerId;
	private int mLastX = INVALID_POINTER;
	private VelocityTracker mVelocityTracker; // for swiping
	private boolean mDragging = false;
	private View mTargetView;
	private GestureRecognizerListener mListener;
	
	public ScreenEdgePanGestureRecognizer(View v) {
		mScrollPointerId = INVALID_POINTER;
		mTargetView = v;
		ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	
	public void setGestureRecognizerListener(GestureRecognizerListener l) {
		mListener = l;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();   
		}
		mVelocityTracker.addMovement(event);
		
		int[] location = new int[2];
		mTargetView.getLocationOnScreen(location);
		int left = location[0];
		boolean ret = false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			mScrollPointerId = event.getPointerId(0);
			
			// Adding the view's screen left turns the view-local x into a screen x, so a view at
			// 100 px touched at x 10 tests 110 against the band.
			if (left + event.getX() < ScreenEdgePanGestureRecognizer.EDGE_DISTANCE) {
				// Pointer down inside of left EDGE_DISTANCE
				// - Enter pre-scrolling state. Do not cancel events as they may initiate a drag. 
				mPressIn = true;
				// Adding 0.5 before the int cast rounds positive raw x to the nearest pixel.
				mLastX = (int) (event.getRawX() + 0.5f);
			}
			break;
			
		case MotionEvent.ACTION_MOVE: {
			if (!mPressIn) {
				break;
			}
			
			int x = (int) (event.getRawX() + 0.5f);
			if (!mDragging) {
				// Check for a drag.
				if ((x - mLastX) >= mTouchSlop) {
					mDragging = true;
					
					// Cancel child touches to prevent them from firing.
					cancelChildMotionEvent(event);
					
					if (mListener != null) {
						mListener.onStartEdgeDragging(mTargetView);
					}
					// Moving the reference to the current x keeps the slop distance out of the
					// first delta passed to onEdgeDragging.
					mLastX = x;
				}
			} else {
				// Handle a changing drag.
				float dx = x - mLastX;
				
				if (mListener != null) {
					mListener.onEdgeDragging(mTargetView, dx);
				}
				mLastX = x;
			}
			break;
		}
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			ret = true;
			if (mDragging) {
				if (mListener != null) {
					// A cancelled gesture reports zero velocity and sets the cancelled flag.
					mListener.onStopEdgeDragging(mTargetView, 0, true);
				}
			} else {
				// The method returns true only when a drag was in progress, so the caller can tell
				// whether the gesture was consumed.
				ret = false;
			}
			
			// Back to the idle state.
			mPressIn = false;
			mDragging = false;
			mLastX = INVALID_POINTER;
			mVelocityTracker.clear();
			break;
					
		case MotionEvent.ACTION_POINTER_UP:
			break;
			
		case MotionEvent.ACTION_UP: {

            ret = true;
            
            // Passing 1000 gives the velocity in pixels per second, capped at the system maximum
            // fling velocity; it is read for the pointer recorded on down.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            float vX = mVelocityTracker.getXVelocity(mScrollPointerId);
            
            if (mDragging) {
            	if (mListener != null) {
            		mListener.onStopEdgeDragging(mTargetView, vX, false);
            	}
            } else {
            	ret = false;
            }
            
            // Back to the idle state.
			mPressIn = false;
			mDragging = false;
			mLastX = INVALID_POINTER;
            mVelocityTracker.clear();
            break;
		}
			

		default:
			break;
		}
		
		return ret;
	}

	private void cancelChildMotionEvent(MotionEvent event) {
		// Only a ViewGroup has children to cancel
		if (!(mTargetView instanceof ViewGroup))
			return;
		
		// The copy takes the triggering event's coordinates and is sent as a cancel to every
		// direct child.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		
		int count = ((ViewGroup) mTargetView).getChildCount();
		for (int i = 0; i < count; i++) {
			((ViewGroup) mTargetView).getChildAt(i).dispatchTouchEvent(cancel);
		}
	}
	
	public interface GestureRecognizerListener {
		public void onStartEdgeDragging(View target); // called once the drag passes the touch slop
		public void onEdgeDragging(View target, float dx);
		public void onStopEdgeDragging(View target, float vX, boolean cancelled); // when up-gesture, call with cancelled = false
	}
}
