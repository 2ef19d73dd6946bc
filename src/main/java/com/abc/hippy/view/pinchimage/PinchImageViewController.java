/*
 * Maps the tag PinchImageView to PinchImageView views. The props url, doubleClickScale (default
 * number 2) and maxScale (default number 4) go to setters of the same name, and the script
 * function resetToInitialState is passed on.
 */
package com.abc.hippy.view.pinchimage;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = PinchImageViewController.CLASS_NAME)
public class PinchImageViewController extends HippyViewController<PinchImageView> {
    static final String CLASS_NAME = "PinchImageView";

    @Override
    protected View createViewImpl(Context context) {
        return new PinchImageView(context);
    }

    @HippyControllerProps(name = "url", defaultType = HippyControllerProps.STRING)
    public void setUrl(PinchImageView view, String url) {
        view.setUrl(url);
    }

    @HippyControllerProps(name = "doubleClickScale", defaultType = HippyControllerProps.NUMBER, defaultNumber = 2)
    public void setDoubleClickScale(PinchImageView view, float scale) {
        view.setDoubleClickScale(scale);
    }

    @HippyControllerProps(name = "maxScale", defaultType = HippyControllerProps.NUMBER, defaultNumber = 4)
    public void setMaxScale(PinchImageView view, float scale) {
        view.setMaxScale(scale);
    }

    @Override
    public void dispatchFunction(PinchImageView view, String functionName, HippyArray params) {
        // Only this name is handled, and with no promise in the signature, script gets no answer.
        if ("resetToInitialState".equals(functionName)) {
            view.resetToInitialState();
        }
    }
}
