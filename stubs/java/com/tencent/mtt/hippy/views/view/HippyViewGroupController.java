/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.views.view;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

/** The engine's own plain container, "View". */
@HippyController(name = "View")
public class HippyViewGroupController extends HippyGroupController<HippyViewGroup> {
    @Override
    protected View createViewImpl(Context context) {
        return new HippyViewGroup(context);
    }
}
