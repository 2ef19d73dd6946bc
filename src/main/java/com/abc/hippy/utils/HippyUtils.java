/*
 * Glue for Hippy code. One helper adapts a script Promise to the ICommonCallback that native
 * managers answer; the other turns a font family and a weight string into a Typeface.
 */
package com.abc.hippy.utils;

import android.graphics.Typeface;

import com.abc.common.utils.ICommonCallback;
import com.tencent.mtt.hippy.modules.Promise;

public class HippyUtils {
    /**
     * Resolves the promise with the result, or rejects it with the error's message.
     */
    public static ICommonCallback createCommonHippyInvokeResultHandler(final Promise promise) {
        return new ICommonCallback() {
            @Override
            public void onCallback(Object result, Exception error) {
                if (error != null) {
                    // Only the message reaches script, not the exception itself.
                    promise.reject(error.getMessage());
                } else {
                    promise.resolve(result);
                }
            }
        };
    }

    /**
     * "bold" and numeric weights of 600 and more give the bold style.
     */
    public static Typeface createTypeface(String fontFamily, String fontWeight) {
        boolean bold = "bold".equals(fontWeight);
        // "700" gives bold because 700 >= 600, while "500" stays normal; "normal", null and "-700"
        // fail the digits test and stay normal.
        if (!bold && fontWeight != null && fontWeight.matches("\\d+")) {
            bold = Integer.parseInt(fontWeight) >= 600;
        }
        return Typeface.create(fontFamily, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
