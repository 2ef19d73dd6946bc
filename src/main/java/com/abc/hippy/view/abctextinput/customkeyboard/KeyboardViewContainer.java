/*
 * Hosts the content view of one custom keyboard at a time and makes it fill the container.
 */
package com.abc.hippy.view.abctextinput.customkeyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.abc.hippy.view.abctextinput.AbcCustomKeyboardView;

/**
 * Shows one custom keyboard's content at a time, at the bottom of the activity.
 */
public class KeyboardViewContainer extends FrameLayout {
    public KeyboardViewContainer(Context context) {
        super(context);
    }

    public void setKeyboard(AbcCustomKeyboardView keyboard) {
        View content = keyboard.getContentView();
        // The content is already shown here, so returning early avoids a needless remove and
        // re-add.
        if (content.getParent() == this) {
            return;
        }
        removeAllViews();
        // A view may have only one parent, and addView throws if the content is still attached
        // elsewhere.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
