/*
 * Holds a padding of 6 dp on the left and right and none at the top and bottom, converted to
 * pixels once when the class loads.
 */
package com.abc.hippy.view.abctextinput;

import android.graphics.Rect;

import com.tencent.mtt.hippy.utils.PixelUtil;

public class AbcTextInputDefaultPadding {
    private static final int   hPadding = Math.round(PixelUtil.dp2px(6));
	public static final Rect   DefaultPadding = new Rect(hPadding, 0, hPadding, 0);
}
