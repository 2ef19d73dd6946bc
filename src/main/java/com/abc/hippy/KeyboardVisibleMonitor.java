/*
 * On each global layout, judges whether the soft keyboard is showing from the watched view's
 * height against the device height and from the visible window frame. It then reports only changes
 * to its listener. The view is held weakly, so reporting stops once the view has been collected.
 */
package com.abc.hippy;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.abc.common.utils.DeviceUtils;
import com.abc.common.utils.LogUtils;

import java.lang.ref.WeakReference;

class KeyboardVisibleMonitor implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "HippyView";
    private IKeyboardVisibleListener mListener;

    private boolean mIsKeyBoardShow;
    private int mLastKeyboardHeight;
    private WeakReference<View> mView;

    KeyboardVisibleMonitor(View view) {
        mView = new WeakReference<View>(view);
    }

    public void setListener(IKeyboardVisibleListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = mView.get();
        if (rootView == null) {
            return;
        }
        int rootMeasuredHeight = rootView.getHeight();
        int screenHeight = DeviceUtils.getDeviceHeight();

        // A value of -1 from either height means unknown, and the check is skipped.
        if (rootMeasuredHeight != -1 && screenHeight != -1) {
            int decorMeasuredHeight = screenHeight - rootMeasuredHeight;

            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            // The part of the root's height that lies below the visible frame.
            int dh = rootView.getRootView().getHeight() - r.bottom;

            boolean visible = false;
            // With a screen of 2000 and a view of 1600, the gap of 400 exceeds 300 (15%), so the
            // keyboard counts as visible. A 250-pixel covered region also counts, since it exceeds
            // 200.
            if (dh > 200 || decorMeasuredHeight > screenHeight * 0.15F) {
                visible = true;
            }
            // 仅当视图高度与屏幕高度一致时才上报键盘高度
            if (decorMeasuredHeight != 0) {
                // For that 1600-high view on a 2000 screen, the reported height is 0 even though
                // the keyboard counts as visible.
                dh = 0;
            }
            onKeyboardVisibleChanged(visible, dh);
        }
    }

    private void onKeyboardVisibleChanged(boolean visible, int keyboardHeight) {
        LogUtils.e(TAG, "onKeyboardVisibleChanged visible = " +visible);
        // Repeated identical states are dropped, but a change in height alone still notifies the
        // listener.
        if (mIsKeyBoardShow == visible && mLastKeyboardHeight == keyboardHeight) {
            return;
        }
        mIsKeyBoardShow = visible;
        mLastKeyboardHeight = keyboardHeight;
        if (mListener != null) {
            mListener.onKeyboardVisibleChanged(visible, keyboardHeight);
        }
    }
}
