/*
 * Exposes WheelView to Hippy script as the "Wheel" component. It creates each view with a
 * selection listener attached and maps the initialIndex and items props onto the view.
 */
package com.abc.hippy.view.wheelview;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import java.util.ArrayList;

@HippyController(name = "Wheel")
public class WheelViewController extends HippyViewController<WheelView> {

    @Override
    protected View createViewImpl(Context context) {
        WheelView view = new WheelView(context);
        // Sends each settled selection to script as onSelectChanged.
        new WheelViewChangeListener(view);
        return view;
    }

    /**
     * When script leaves this prop out, -1 is passed through to the view unchanged.
     */
    @HippyControllerProps(name = "initialIndex", defaultType = HippyControllerProps.NUMBER, defaultNumber = -1)
    public void setInitialIndex(WheelView view, int index) {
        view.setInitialIndex(index);
    }

    @HippyControllerProps(name = "items", defaultType = HippyControllerProps.ARRAY, defaultString = "")
    public void setItems(WheelView view, HippyArray array) {
        // Every array element is read as a string and handed to the view as a new list, so an
        // empty array yields an empty list.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            data.add(array.getString(i));
        }
        view.setData(data);
    }
}
