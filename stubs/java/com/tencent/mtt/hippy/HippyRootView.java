/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

import android.widget.FrameLayout;

import com.tencent.mtt.hippy.common.HippyMap;

public class HippyRootView extends FrameLayout {
    private final HippyMap mLaunchParams;

    public HippyRootView(HippyInstanceContext context, HippyMap launchParams) {
        super(context);
        mLaunchParams = launchParams;
    }

    /** The params the module was loaded with, as script receives them. */
    public HippyMap getLaunchParams() {
        return mLaunchParams;
    }
}
