/*
 * A Hippy container that holds an AbcTextInputImpl and an optional AbcCustomKeyboardView as normal
 * children and keeps the input linked to the current keyboard. Each addView and removeView records
 * which kind of child came or went, then calls updateCustomKeyboard, so the link is made whichever
 * of the two children is added first. onInterceptTouchEvent reports touch phases to the gesture
 * dispatcher without changing whether the touch is intercepted.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;

/**
 * 不继承EditText 实现
 */
public class AbcTextInputView extends HippyViewGroup {
    /**
     * The last AbcTextInputImpl added; null after it is removed.
     */
    private AbcTextInputImpl mTextInputImpl;
    private AbcCustomKeyboardView mCustomKeyboard;

    public AbcTextInputView(Context context) {
        super(context);
    }

    public void addView(View child, int index) {
        super.addView(child, index);
        // A later child of the same type replaces the stored reference; children of other types
        // are only added.
        if (child instanceof AbcTextInputImpl) {
            this.mTextInputImpl = (AbcTextInputImpl)child;
        } else if (child instanceof AbcCustomKeyboardView) {
            mCustomKeyboard = (AbcCustomKeyboardView)child;
        }

        // Runs after every add; while no keyboard has been added, it passes null to the input.
        updateCustomKeyboard();
    }

    private void updateCustomKeyboard() {
        if (mTextInputImpl != null) {
            mTextInputImpl.setCustomKeyboard(mCustomKeyboard);
        }
    }

    public int getChildCount() {
        return super.getChildCount();
    }

    public View getChildAt(int index) {
        return super.getChildAt(index);
    }

    @Override
    public void removeView(View child) {
        // Blurs a focused input before any child is removed, even when the child being removed is
        // not the input.
        if (mTextInputImpl != null) {
            if (mTextInputImpl.hasFocus()) {
                mTextInputImpl.blur();
            }
        }

        super.removeView(child);

        if (child instanceof AbcTextInputImpl) {
            mTextInputImpl = null;
        } else if (child instanceof AbcCustomKeyboardView) {
            mCustomKeyboard = null;
        }
        // After the keyboard is removed, this passes null to the input; after the input is
        // removed, it does nothing.
        updateCustomKeyboard();
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
        super.setGestureDispatcher(gestureDispatcher);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no dispatcher, no touch phases are reported.
        if (mGestureDispatcher == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Masking drops the pointer-index bits, so pointer down and up events fall to the default
        // branch and are not reported.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The parent's decision is taken first and returned unchanged, so reporting never takes
        // the gesture away from the children.
        boolean result =  super.onInterceptTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                mGestureDispatcher.handle("onTouchCancel", ev.getX(), ev.getY(), ev);
                break;
            case MotionEvent.ACTION_MOVE:
                mGestureDispatcher.handle("onTouchMove", ev.getX(), ev.getY(), ev);
                break;
            case MotionEvent.ACTION_UP:
                mGestureDispatcher.handle("onTouchEnd", ev.getX(), ev.getY(), ev);
                break;
            case MotionEvent.ACTION_DOWN:
                mGestureDispatcher.handle("onTouchDown", ev.getX(), ev.getY(), ev);
                break;
            default:
                break;
        }
        return result;
    }
}
