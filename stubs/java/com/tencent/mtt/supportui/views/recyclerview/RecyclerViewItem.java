/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.supportui.views.recyclerview;

import android.content.Context;
import android.widget.FrameLayout;

/** The holder a list item's view sits in. */
public class RecyclerViewItem extends FrameLayout {
    public RecyclerViewItem(Context context) {
        super(context);
    }
}
