/*
 * Exposes LineChartView to Hippy under the name LineChartView. It builds the view and forwards
 * each of the four props, the three axis maps and the data array, to the matching setter on the
 * view, which applies them at once.
 */
package com.abc.hippy.view.charts.linechartview;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = LineChartViewController.CLASS_NAME)
public class LineChartViewController extends HippyViewController<LineChartView> {
  protected static final String CLASS_NAME = "LineChartView";

  @Override
  protected View createViewImpl(Context context) {
    return new LineChartView(context);
  }

  @HippyControllerProps(name = "xAxis")
  public void setXAxis(LineChartView lineChart, HippyMap xAxis) {
    lineChart.setXAxis(xAxis);
  }

  @HippyControllerProps(name = "leftAxis")
  public void setLeftAxis(LineChartView lineChart, HippyMap leftAxis) {
    lineChart.setLeftAxis(leftAxis);
  }

  @HippyControllerProps(name = "rightAxis")
  public void setRightAxis(LineChartView lineChart, HippyMap rightAxis) {
    lineChart.setRightAxis(rightAxis);
  }

  /**
   * Each call rebuilds every data set from the new array; nothing from the previous data is kept.
   */
  @HippyControllerProps(name = "data", defaultType = "array")
  public void setData(LineChartView lineChart, HippyArray data) {
    lineChart.setData(data);
  }
}
