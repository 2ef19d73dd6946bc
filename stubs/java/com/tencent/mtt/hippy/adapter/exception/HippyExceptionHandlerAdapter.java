/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.adapter.exception;

import com.tencent.mtt.hippy.common.HippyJsException;

public interface HippyExceptionHandlerAdapter {
    void handleJsException(HippyJsException exception);

    void handleNativeException(Exception exception, boolean haveCaught);

    void handleBackgroundTracing(String details);
}
