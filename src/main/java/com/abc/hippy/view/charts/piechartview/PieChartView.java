/*
 * Renders a ring-shaped pie chart for Hippy from an array of slice maps and sends the tapped
 * slice's map back as a PieChartViewSelected event. setData both stores the raw array in mData and
 * builds one entry per element in the same order, so a highlight's x index can be used to look the
 * map up again. The draw-values flag lives in mDrawValuesEnable so that it survives data
 * replacement, while the other underscore methods pass straight to the chart's own setters.
 */
package com.abc.hippy.view.charts.piechartview;

import android.content.Context;
import android.graphics.Color;

import com.abc.common.utils.LogUtils;
import com.abc.hippy.view.charts.piechartview.events.PieChartViewSelected;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.ArrayList;

public class PieChartView extends PieChart implements HippyViewBase {
    private static final String TAG = "PieChartView";

    private NativeGestureDispatcher mGestureDispatcher;

    /**
     * Starts as an empty array so the selection listener has a list to read before any data
     * arrives; setData replaces it with the array it is given.
     */
    private HippyArray mData = new HippyArray();

    // 是否显示内容值
    private boolean mDrawValuesEnable = false;

    // 条目选中事件，PieChartViewSelected
    private PieChartViewSelected mItemSelectedEmitter = new PieChartViewSelected(this);

    public PieChartView(Context context) {
        super(context);

        setNoDataText("无内容显示");
        getDescription().setEnabled(false);

        // 个性化设置
        setBackgroundColor(Color.TRANSPARENT);

        // 禁止拖动旋转
        setRotationEnabled(false);

        // 拖动减速摩擦系数
        setDragDecelerationFrictionCoef(0.95f);

        // 允许点击高亮
        setHighlightPerTapEnabled(true);

        // 不显示饼图中心文字
        setDrawCenterText(false);

        animateY(800, Easing.EaseInOutQuad);

        // 不绘制条目标签
        setDrawEntryLabels(false);

        // 设置空心大小
        setHoleRadius(80f);

        // 设置图例
        Legend l = getLegend();
        l.setEnabled(false);
        // 垂直顶部对齐
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        // 水平居右对齐
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        // 默认的图例形状
        l.setForm(Legend.LegendForm.DEFAULT);
        l.setFormSize(1f);
        l.setFormToTextSpace(0f);
        l.setDrawInside(false);
        l.setWordWrapEnabled(false);

        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The highlight's x is the entry's position in the data set, and entries were
                // added in mData's order, so index 2 selects the third map passed to setData.
                int i = (int)h.getX();
                HippyMap data = (HippyMap)mData.get(i);
                mItemSelectedEmitter.send(data);
            }

            @Override
            public void onNothingSelected() {
                LogUtils.d("***********", "关闭");
            }
        });
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }

    public void setData(HippyArray data) {
        mData = data;

        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            HippyMap targetData = (HippyMap)data.get(i);
            String name = targetData.getString("label");
            // Each element needs label, value and color; the whole map is attached to its PieEntry
            // as entry data, and colors is filled in the same order so slice i gets color i.
            int value = targetData.getInt("value");
            int color = targetData.getInt("color");
            colors.add(color);
            yValues.add(new PieEntry(value, name, targetData));
        }

        // 饼图数据
        PieDataSet dataSet = new PieDataSet(yValues, "图表名称");

        // 饼块之间的间距
        dataSet.setSliceSpace(3f);

        // 选中饼块时放大的距离
        dataSet.setSelectionShift(0f);

        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);

        // The values flag is applied here, when PieData is built from the data array, and to the
        // current PieData when the flag changes.
        pieData.setDrawValues(mDrawValuesEnable);

        setData(pieData);

        // Clears any earlier selection, since a highlight left from the old data set could point
        // at a slice that no longer exists or has moved.
        highlightValues(null);

        invalidate();
    }

    public void _setPieChartPercent(int percent) {
        // 设置空心大小
        int holeRadius;
        // 0 keeps the 80 hole radius. Otherwise percent is the radius itself, capped at 100, so
        // 50 gives 50.
        if (percent == 0) {
            holeRadius = 80;
        } else {
            holeRadius = percent;
        }
        int maxValue = Math.min(100, holeRadius);
        setHoleRadius(maxValue);
    }

    public void _setDrawValuesEnabled(boolean enabled) {
        // Stored first so a later setData call builds its PieData with the same setting; the
        // current data, if any, is updated and passed back to setData to redraw.
        mDrawValuesEnable = enabled;
        PieData data = getData();
        if (data != null) {
            data.setDrawValues(enabled);
        }
        setData(data);
    }

    /**
     * The constructor turns entry labels off; this lets the prop turn them back on.
     */
    public void _setDrawEntryLabelsEnabled(boolean enabled) {
        setDrawEntryLabels(enabled);
    }

    public void _setRotationEnabled(boolean enabled) {
        setRotationEnabled(enabled);
    }
}
