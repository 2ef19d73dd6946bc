/*
 * Keyboard helpers: one scrolls the focused view into the part of the window that is still shown,
 * and the other closes the soft keyboard for a view's window.
 */
package com.abc.hippy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * Brings the focused view into the part of the window the keyboard leaves visible.
     */
    public static void adjustKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // Nothing has focus, so there is nothing to bring into view.
        if (focused == null) {
            return;
        }
        // The rectangle is the whole focused view in its own coordinates; true asks its ancestors
        // to scroll without animation.
        Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
        focused.requestRectangleOnScreen(rect, true);
    }

    public static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
