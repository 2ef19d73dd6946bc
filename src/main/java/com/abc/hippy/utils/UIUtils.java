/*
 * Walks up a view's parent chain, starting at its direct parent, and returns the first ancestor of
 * the given class, cast to that class; the view itself is never tested.
 */
package com.abc.hippy.utils;

import android.view.View;
import android.view.ViewParent;

public class UIUtils {
    /**
     * The nearest ancestor of view that is a clazz, or null.
     */
    public static <T> T findNearestParentView(View view, Class<T> clazz) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (clazz.isInstance(parent)) {
                return clazz.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }
}
