/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.views.view;

import android.animation.Animator;
import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

/** No layout engine runs here: children are laid out as a FrameLayout's. */
public class HippyViewGroup extends FrameLayout implements HippyViewBase {
    protected NativeGestureDispatcher mGestureDispatcher;

    public HippyViewGroup(Context context) {
        super(context);
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }

    public void onAnimationEnd(Animator animation) {
    }
}
