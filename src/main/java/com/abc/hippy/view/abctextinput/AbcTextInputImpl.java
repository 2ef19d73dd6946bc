package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.abc.hippy.view.abctextinput.customkeyboard.KeyboardManager;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

/**
 * The input inside AbcTextInputView. Bound to a custom keyboard, it shows that keyboard through
 * KeyboardManager instead of the system one.
 */
public class AbcTextInputImpl extends EditText implements HippyViewBase {
    private NativeGestureDispatcher mGestureDispatcher;

    public AbcTextInputImpl(Context context) {
        super(context);
        Rect padding = AbcTextInputDefaultPadding.DefaultPadding;
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                KeyboardManager.getInstance().onFocusChanged(v, hasFocus);
            }
        });
    }

    /**
     * A null keyboard unbinds the one before.
     */
    public void setCustomKeyboard(AbcCustomKeyboardView keyboard) {
        if (keyboard != null) {
            keyboard.setEditText(this);
            KeyboardManager.getInstance().bindToEditor(this, keyboard);
        } else {
            KeyboardManager.getInstance().unbindToEditor(this);
        }
    }

    public void blur() {
        clearFocus();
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
