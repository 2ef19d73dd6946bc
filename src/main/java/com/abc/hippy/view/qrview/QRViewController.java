/*
 * Wires the QRView component to Hippy: the controller makes one QRView per node, and the content
 * and color props set from script go straight to that view's setters each time they change.
 */
package com.abc.hippy.view.qrview;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = QRViewController.CLASS_NAME)
public class QRViewController extends HippyViewController<QRView> {
    /**
     * Script code names the component by this string, which the class annotation reads.
     */
    static final String CLASS_NAME = "QRView";

    @Override
    protected View createViewImpl(Context context) {
        return new QRView(context);
    }

    @HippyControllerProps(name = "content", defaultType = HippyControllerProps.STRING)
    public void setContent(QRView view, String content) {
        view.setContent(content);
    }

    @HippyControllerProps(name = "color", defaultType = HippyControllerProps.NUMBER)
    public void setColor(QRView view, int color) {
        view.setColor(color);
    }
}
