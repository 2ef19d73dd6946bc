/*
 * Wires the SVGView component to Hippy: one SVGView is made per node, and the string content prop
 * set from script is passed on to its setContent each time it changes.
 */
package com.abc.hippy.view.svgview;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = SVGViewController.CLASS_NAME)
public class SVGViewController extends HippyViewController<SVGView> {
    /**
     * The class annotation reads this string as the component name.
     */
    static final String CLASS_NAME = "SVGView";

    @Override
    protected View createViewImpl(Context context) {
        return new SVGView(context);
    }

    @HippyControllerProps(name = "content", defaultType = HippyControllerProps.STRING)
    public void setContent(SVGView view, String content) {
        view.setContent(content);
    }
}
