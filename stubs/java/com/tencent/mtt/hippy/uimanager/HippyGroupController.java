/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.uimanager;

import android.view.View;

public abstract class HippyGroupController<T extends View & HippyViewBase> extends HippyViewController<T> {
}
