/*
 * Two helpers set SYSTEM_UI_FLAG_HIDE_NAVIGATION, either on an activity's decor view or on a given
 * view, and return whether the call finished without throwing.
 */
package com.abc.common.utils;

import android.app.Activity;
import android.view.View;

public class ApiCompat {
    private ApiCompat() {

    }


    /**
     * A null activity or window raises an exception that is caught here, so the result is false.
     */
    public static boolean hideNavigation(Activity activity) {
        boolean ret = false;
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hideNavigation(View tipsView) {
        boolean ret = false;
        try {
            // A null view is reported as success even though nothing was changed.
            if (tipsView != null) {
                tipsView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
