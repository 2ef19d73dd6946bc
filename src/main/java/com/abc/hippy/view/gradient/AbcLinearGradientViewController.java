/*
 * Registers a Hippy controller named LinearGradientView that builds AbcLinearGradientView
 * instances and forwards each JS prop to the matching view setter. The framework calls
 * createViewImpl to make a view, then calls an annotated setter with the new value whenever that
 * prop changes. The controller keeps no state of its own, so all gradient state lives in the view.
 */
package com.abc.hippy.view.gradient;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.views.view.HippyViewGroupController;

@HippyController(name = "LinearGradientView")
public class AbcLinearGradientViewController extends HippyViewGroupController {

    @Override
    protected View createViewImpl(Context context) {
        return new AbcLinearGradientView(context);
    }

    @HippyControllerProps(name = "colors", defaultType = HippyControllerProps.ARRAY)
    public void setColors(AbcLinearGradientView view, HippyArray colors){
        view.setColors(colors);
    }

    @HippyControllerProps(name = "locations", defaultType = HippyControllerProps.ARRAY)
    public void setLocations(AbcLinearGradientView view, HippyArray locations){
        view.setLocations(locations);
    }

    /**
     * JS must use the prop names startPoint and endPoint; they are mapped here onto the view's
     * setStartPosition and setEndPosition.
     */
    @HippyControllerProps(name = "startPoint")
    public void setStartPoint(AbcLinearGradientView view, HippyMap startPosition){
        view.setStartPosition(startPosition);
    }

    @HippyControllerProps(name = "endPoint")
    public void setEndPoint(AbcLinearGradientView view, HippyMap endPosition){
        view.setEndPosition(endPosition);
    }

    /**
     * useAngle, angleCenter and angle are passed through unchanged, so the view decides how they
     * combine with the start and end points.
     */
    @HippyControllerProps(name = "useAngle")
    public void setUseAngle(AbcLinearGradientView view, boolean useAngle){
        view.setUseAngle(useAngle);
    }

    @HippyControllerProps(name = "angleCenter")
    public void setAngleCenter(AbcLinearGradientView view, HippyMap angleCenter){
        view.setAngleCenter(angleCenter);
    }

    @HippyControllerProps(name = "angle")
    public void setAngle(AbcLinearGradientView view, float angle){
        view.setAngle(angle);
    }
}
