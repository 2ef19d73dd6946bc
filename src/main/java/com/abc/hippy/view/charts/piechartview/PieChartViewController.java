/*
 * Exposes PieChartView to Hippy under the name PieChartView and maps each prop to one view method.
 * The data prop rebuilds the slices, pieChartPercent sets the hole radius, and three boolean flags
 * toggle value text, entry labels and touch rotation.
 */
package com.abc.hippy.view.charts.piechartview;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = PieChartViewController.CLASS_NAME)
public class PieChartViewController extends HippyViewController {
  protected static final String CLASS_NAME = "PieChartView";

  @Override
  protected View createViewImpl(Context context) {
    return new PieChartView(context);
  }

  /**
   * The view also keeps the data array, so a tapped slice can be reported back with its original
   * map.
   */
  @HippyControllerProps(name = "data", defaultType = "array")
  public void setData(PieChartView pieChart, HippyArray data) {
    pieChart.setData(data);
  }

  /**
   * pieChartPercent 0 keeps the default hole radius of 80; other values are the hole radius in
   * percent, capped at 100 by the view.
   */
  @HippyControllerProps(name = "pieChartPercent")
  public void setPieChartPercent(PieChartView pieChart, int percent) {
    pieChart._setPieChartPercent(percent);
  }

  /**
   * The view remembers this flag, so it applies to data already shown and also to data that
   * arrives after it.
   */
  @HippyControllerProps(name = "drawValuesEnabled", defaultBoolean = false)
  public void setDrawValuesEnabled(PieChartView pieChart, boolean enabled) {
    pieChart._setDrawValuesEnabled(enabled);
  }

  @HippyControllerProps(name = "drawEntryLabelsEnabled", defaultBoolean = false)
  public void setDrawEntryLabelsEnabled(PieChartView pieChart, boolean enabled) {
    pieChart._setDrawEntryLabelsEnabled(enabled);
  }

  @HippyControllerProps(name = "rotationEnabled", defaultBoolean = false)
  public void setRotationEnabled(PieChartView pieChart, boolean enabled) {
    pieChart._setRotationEnabled(enabled);
  }
}
