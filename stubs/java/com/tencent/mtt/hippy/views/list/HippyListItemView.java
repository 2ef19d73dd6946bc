/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.views.list;

import android.content.Context;

import com.tencent.mtt.hippy.views.view.HippyViewGroup;

public class HippyListItemView extends HippyViewGroup {
    public HippyListItemView(Context context) {
        super(context);
    }
}
