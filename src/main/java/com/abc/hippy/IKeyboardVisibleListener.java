/*
 * Receives keyboard visibility and height changes; KeyboardVisibleMonitor calls it, and HippyView
 * implements it.
 */
package com.abc.hippy;

interface IKeyboardVisibleListener {
    void onKeyboardVisibleChanged(boolean visible, int keyboardHeight);
}
