/*
 * Binds an EditText to Hippy in both directions: focus changes go to KeyboardManager, every edit
 * goes to script as onChangeText, and setValue and setCustomKeyboard take in what script sends.
 * setText itself fires afterTextChanged, so a value pushed from script is reported back as
 * onChangeText. setValue skips text that is already shown, which stops that echo from looping.
 */
package com.abc.hippy.view.abctextinput;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.abc.hippy.view.abctextinput.customkeyboard.KeyboardManager;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.HippyViewEvent;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

/**
 * The input inside AbcTextInputView. Bound to a custom keyboard, it shows that keyboard through
 * KeyboardManager instead of the system one. Script sets its text through the value prop and gets
 * each change as onChangeText.
 */
public class AbcTextInputImpl extends EditText implements HippyViewBase {
    /**
     * Held for Hippy, which sets and reads it through HippyViewBase.
     */
    private NativeGestureDispatcher mGestureDispatcher;

    public AbcTextInputImpl(Context context) {
        super(context);
        // Default padding is set at construction, so any later setPadding replaces it.
        Rect padding = AbcTextInputDefaultPadding.DefaultPadding;
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both gaining and losing focus are reported to KeyboardManager, together with the
                // view.
                KeyboardManager.getInstance().onFocusChanged(v, hasFocus);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, whether typed or set by code, and sends the whole text
                // under the key text.
                HippyMap params = new HippyMap();
                params.pushString("text", s.toString());
                new HippyViewEvent("onChangeText").send(AbcTextInputImpl.this, params);
            }
        });
    }

    /**
     * Leaves the text and cursor alone when script sends back the text already shown; a new text
     * puts the cursor at its end.
     */
    public void setValue(String value) {
        // TextUtils.equals compares content, so if script echoes "abc" while "abc" is shown,
        // nothing changes and the cursor stays where it is.
        if (!TextUtils.equals(value, getText())) {
            setText(value);
            setSelection(length());
        }
    }

    /**
     * A null keyboard unbinds the one before.
     */
    public void setCustomKeyboard(AbcCustomKeyboardView keyboard) {
        if (keyboard != null) {
            // The keyboard learns its target before the manager binds it.
            keyboard.setEditText(this);
            KeyboardManager.getInstance().bindToEditor(this, keyboard);
        } else {
            KeyboardManager.getInstance().unbindToEditor(this);
        }
    }

    public void blur() {
        // Clearing focus makes the focus listener report false to KeyboardManager.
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
