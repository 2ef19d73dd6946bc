/*
 * Maps the tag ABCNavigatorItemView to ABCNavigatorItemView views and forwards three props to
 * setters of the same name: transitionType as a number, and the gesture-recognizer and
 * background-animation switches as booleans. Nothing is interpreted here; the view decides what
 * each value means.
 */
package com.abc.hippy.view.abcnavigator;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyGroupController;

@HippyController(name = ABCNavigatorItemViewController.CLASS_NAME)
public class ABCNavigatorItemViewController extends HippyGroupController<ABCNavigatorItemView> {
    static final String CLASS_NAME = "ABCNavigatorItemView";

    @Override
    protected View createViewImpl(Context context) {
        return new ABCNavigatorItemView(context);
    }

    @HippyControllerProps(name = "transitionType", defaultType = HippyControllerProps.NUMBER)
    public void setTransitionType(ABCNavigatorItemView view, int type) {
        view.setTransitionType(type);
    }

    /**
     * Each setter passes its value straight through, so adding a prop means adding an annotated
     * method here and a matching setter on the view.
     */
    @HippyControllerProps(name = "enableGestureRecognizer", defaultType = HippyControllerProps.BOOLEAN)
    public void setGestureRecognizerEnable(ABCNavigatorItemView view, boolean enable) {
        view.setGestureRecognizerEnable(enable);
    }

    @HippyControllerProps(name = "enableBackgroundAnimation", defaultType = HippyControllerProps.BOOLEAN)
    public void setEnableBackgroundAnimation(ABCNavigatorItemView view, boolean enable) {
        view.setEnableBackgroundAnimation(enable);
    }
}
