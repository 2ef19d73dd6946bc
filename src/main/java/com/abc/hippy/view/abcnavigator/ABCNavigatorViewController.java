/*
 * Maps the tag ABCNavigatorView to ABCNavigatorView views, forwards the boolean onKeyBack prop and
 * handles one script function, pop. The pop call answers its promise from an animator listener, so
 * script learns when the pop has finished rather than when it started.
 */
package com.abc.hippy.view.abcnavigator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = ABCNavigatorViewController.CLASS_NAME)
public class ABCNavigatorViewController extends HippyGroupController<ABCNavigatorView> {
    static final String CLASS_NAME = "ABCNavigatorView";

    @Override
    protected View createViewImpl(Context context) {
        return new ABCNavigatorView(context);
    }

    @HippyControllerProps(name = "onKeyBack", defaultType = HippyControllerProps.BOOLEAN)
    public void setOnKeyBackEnable(ABCNavigatorView view, boolean enable) {
        view.setOnKeyBackEnable(enable);
    }

    /**
     * pop(async): the promise is answered once the pop has finished.
     */
    @Override
    public void dispatchFunction(ABCNavigatorView view, String functionName, HippyArray params, final Promise promise) {
        if ("pop".equals(functionName)) {
            // The first script argument is passed to pop as its boolean; the promise resolves with
            // true only when the view calls onAnimationEnd on this listener.
            view.pop(params.getBoolean(0), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Callers may send no promise; any other function name leaves the promise
                    // unanswered.
                    if (promise != null) {
                        promise.resolve(true);
                    }
                }
            });
        }
    }
}
