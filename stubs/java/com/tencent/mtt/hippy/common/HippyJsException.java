/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.common;

public class HippyJsException extends RuntimeException {
    private final String mStack;

    public HippyJsException(String message, String stack) {
        super(message);
        mStack = stack;
    }

    public String getStack() {
        return mStack;
    }
}
