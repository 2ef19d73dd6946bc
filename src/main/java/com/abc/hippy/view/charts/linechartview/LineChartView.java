/*
 * Renders a line chart for Hippy whose look is fixed in the constructor and whose data and axis
 * settings come from props. setData turns an array of group maps, each with a values list of x/y
 * points, into one line data set per group and replaces the chart's data. The axis setters copy
 * only the keys that are present onto the matching axis of the charting library, so any key left
 * out keeps its earlier value. X labels are read as epoch milliseconds and formatted through
 * mXAxisFormat, which the x axis valueFormatter prop can swap later.
 */
package com.abc.hippy.view.charts.linechartview;

import android.content.Context;
import android.graphics.Color;

import com.abc.hippy.utils.HippyUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LineChartView extends LineChart implements HippyViewBase {
    private static final String TAG = "LineChartView";

    private NativeGestureDispatcher mGestureDispatcher;

    private HippyMap mXAxisParams;
    private HippyMap mLeftAxisParams;
    private HippyMap mRightAxisParams;

    /**
     * Pattern for x axis labels; replaced when the xAxis prop carries a valueFormatter of type
     * time.
     */
    private SimpleDateFormat mXAxisFormat;

    public LineChartView(Context context) {
        super(context);

        getDescription().setEnabled(false);

        // 个性化设置
        setTouchEnabled(true);
        // 拖动减速摩擦系数
        setDragDecelerationFrictionCoef(0.9f);
        // 不可拖动
        setDragEnabled(false);
        // 不可缩放
        setScaleEnabled(false);
        // 禁用图表背景网格
        setDrawGridBackground(false);
        setHighlightPerDragEnabled(true);
        // 背景白色
        setBackgroundColor(0xFFFFFFFF);
        // 隐藏图例
        getLegend().setEnabled(false);

        // 获取x轴
        XAxis xAxis = getXAxis();
        // 设置位置
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        // 设置x轴字体大小
        xAxis.setTextSize(10f);
        // 设置x轴文字颜色
        xAxis.setTextColor(Color.WHITE);
        // 关闭x轴轴线
        xAxis.setDrawAxisLine(false);
        // 开启x轴网格
        xAxis.setDrawGridLines(true);
        // 设置x轴文字颜色
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        // 标签不居中
        xAxis.setCenterAxisLabels(false);

        // Default x labels show a two-digit month and day separated by a dot.
        mXAxisFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Reads the field on each call, so a pattern swapped later takes effect on the
                // next draw; the float x is cast to long milliseconds, which drops any fraction.
                return mXAxisFormat.format(new Date((long) value));
            }
        });

        // 获取左侧Y轴
        YAxis yAxisLeft = getAxisLeft();
        // 设置Y轴标签位置
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // 设置字体颜色
        yAxisLeft.setTextColor(ColorTemplate.getHoloBlue());
        // 开启左侧Y轴网格
        yAxisLeft.setDrawGridLines(true);


        // 不显示右侧Y轴
        getAxisRight().setEnabled(false);
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }

    // 数据
    public void setData(HippyArray data) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        // Each element becomes one line; an empty array gives a LineData with no data sets.
        for (int index = 0; index < data.size(); index++) {
            HippyMap group = (HippyMap)data.get(index);
            String label = group.getString("label");
            String axisDependency = group.getString("axisDependency");
            float lineWidth = 1f;
            if (group.get("lineWidth") != null) {
                lineWidth = (float) group.getDouble("lineWidth");
            }
            HippyArray values = (HippyArray)group.get("values");
            List<Entry> valuesList = new ArrayList<>();
            // A group with a missing or empty values list still yields a data set, just with no
            // points.
            if (values != null && values.size() > 0) {
                for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
                    HippyMap value = (HippyMap)values.get(valueIndex);

                    double x = value.getDouble("x");
                    double y = value.getDouble("y");

                    valuesList.add(new Entry((float) x, (float) y));
                }
            }
            // The data set gets an empty label rather than null when the group has none.
            if (label == null) {
                label = "";
            }
            LineDataSet dataSet = new LineDataSet(valuesList, label);

            if ("left".equals(axisDependency)) {
                dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            }
            // The optional style keys circleColor, drawCircles, circleRadius and lineColor are
            // applied only when present; otherwise the new data set keeps the library defaults.
            if (group.get("circleColor") != null) {
                dataSet.setCircleColor(group.getInt("circleColor"));
            }
            if (group.get("drawCircles") != null) {
                dataSet.setDrawCircles(group.getBoolean("drawCircles"));
            }
            if (group.get("circleRadius") != null) {
                dataSet.setCircleRadius((float) group.getDouble("circleRadius"));
            }
            if (group.get("lineColor") != null) {
                dataSet.setColor(group.getInt("lineColor"));
            }

            // These settings apply to every set whatever the group contains: values hidden, left
            // axis dependency, fixed fill and highlight colors, and the chosen line width.
            dataSet.setDrawValues(false);
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSet.setValueTextColor(ColorTemplate.getHoloBlue());
            dataSet.setLineWidth(lineWidth);
            // 填充透明度
            dataSet.setFillAlpha(65);
            dataSet.setFillColor(Color.rgb(244, 0, 0));
            // 高亮颜色
            dataSet.setHighLightColor(Color.rgb(244, 0, 0));
            dataSet.setDrawCircleHole(false);

            //更新数据
            dataSets.add(dataSet);
        }

        // All sets are collected first and passed together, so one setData call replaces every
        // line at once; invalidate then redraws with the new data.
        LineData lineData = new LineData(dataSets);

        // 设置数据字体颜色
        lineData.setValueTextColor(Color.WHITE);
        // 设置数据字体大小
        lineData.setValueTextSize(9f);

        setData(lineData);

        invalidate();
    }

    /**
     * Stores the xAxis prop and applies it to the chart's x axis at once.
     */
    public void setXAxis(HippyMap xAxisParams) {
        mXAxisParams = xAxisParams;
        updateAxisWithAttributes(getXAxis(), mXAxisParams);
    }

    public void setLeftAxis(HippyMap leftAxisParams) {
        mLeftAxisParams = leftAxisParams;
        updateAxisWithAttributes(getAxisLeft(), mLeftAxisParams);
    }

    public void setRightAxis(HippyMap rightAxisParams) {
        mRightAxisParams = rightAxisParams;
        updateAxisWithAttributes(getAxisRight(), mRightAxisParams);
    }

    /**
     * Dispatches on the axis' runtime type: the x axis reads labelPosition and valueFormatter, a y
     * axis reads labelPosition, and then all axes read the shared keys. Keys that are absent or
     * hold an unknown string leave the axis as it was.
     */
    private void updateAxisWithAttributes(AxisBase axis, HippyMap attributes) {
        if (axis instanceof XAxis) {
            XAxis xAxis = (XAxis)axis;
            // 位置
            String labelPosition = attributes.getString("labelPosition");
            if (labelPosition != null) {
                switch (labelPosition) {
                    case "top":
                        xAxis.setPosition(XAxis.XAxisPosition.TOP);
                        break;
                    case "topInside":
                        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
                        break;
                    case "bottom":
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        break;
                    case "bottomInside":
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
                        break;
                }
            }

            // 格式化x轴
            HippyMap formatHippyMap = attributes.getMap("valueFormatter");
            if (formatHippyMap != null) {
                String type = formatHippyMap.getString("type");
                String format = formatHippyMap.getString("format");
                // Only type time is handled; the formatter installed in the constructor reads the
                // new pattern, so labels change on the next draw. A map with any other type is
                // ignored.
                if ("time".equals(type)) {
                    mXAxisFormat = new SimpleDateFormat(format, Locale.CHINA);
                }
            }
        }
        if (axis instanceof YAxis) {
            YAxis yAxis = (YAxis)axis;
            // 标签显示在图表内部还是外部
            String labelPosition = attributes.getString("labelPosition");
            // Only inside and outside are recognised; anything else keeps the current position,
            // which the constructor set to inside for the left axis.
            if ("inside".equals(labelPosition)) {
                yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            } else if ("outside".equals(labelPosition)) {
                yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            }
        }
        // 最小值
        if (attributes.get("axisMinimum") != null ) {
            // Minimum, maximum and granularity are each set only when their key is present; a
            // granularity of 1, for example, keeps labels at least one unit apart.
            axis.setAxisMinimum((float) attributes.getDouble("axisMinimum"));
        }
        // 最大值
        if (attributes.get("axisMaximum") != null ) {
            axis.setAxisMaximum((float) attributes.getDouble("axisMaximum"));
        }
        // 设置轴标签之间的最小间隔
        if (attributes.get("granularity") != null ) {
            axis.setGranularity((float) attributes.getDouble("granularity"));
        }

        // 标签字体
        HippyMap labelFontStyle = attributes.getMap("labelFontStyle");
        if (labelFontStyle != null) {
            // 字号
            int fontSize = labelFontStyle.getInt("fontSize");
            // A fontSize of zero or less falls back to 14, so -2 gives 14 while 12 stays 12.
            axis.setTextSize(fontSize > 0 ? fontSize : 14);
            // 字族和字重
            axis.setTypeface(HippyUtils.createTypeface(
                labelFontStyle.getString("fontFamily"),
                labelFontStyle.getString("fontWeight")));
            // 字色
            if (labelFontStyle.get("color") != null) {
                // Color is applied only when present, so a style map without it keeps the earlier
                // text color.
                axis.setTextColor(labelFontStyle.getInt("color"));
            }
        }
    }
}
