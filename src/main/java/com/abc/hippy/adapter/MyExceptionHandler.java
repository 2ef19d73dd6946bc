/*
 * Hippy exception adapter that logs each JavaScript exception under the tag "hippyerror", as its
 * message directly followed by its stack; native exceptions and background tracing reports are
 * received and dropped.
 */
package com.abc.hippy.adapter;

import com.abc.common.utils.LogUtils;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.common.HippyJsException;

@Deprecated
public class MyExceptionHandler implements HippyExceptionHandlerAdapter {
    @Override
    public void handleJsException(HippyJsException e) {
        LogUtils.e("hippyerror",e.getMessage()+e.getStack());
    }

    @Override
    public void handleNativeException(Exception e, boolean haveCaught) {

    }

    @Override
    public void handleBackgroundTracing(String backgroundTracing) {

    }
}
