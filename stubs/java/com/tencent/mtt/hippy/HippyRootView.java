/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

import android.widget.FrameLayout;

public class HippyRootView extends FrameLayout {
    public HippyRootView(HippyInstanceContext context) {
        super(context);
    }
}
