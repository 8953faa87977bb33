/*
 * Stand-in for MPAndroidChart's BarChart, the bar chart view (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Keeps the chart's axes, legend, description, renderers, marker, listener and data as plain
 * fields and returns them unchanged; the listener is stored but never called.
 */
public class BarChart extends View {
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Transformer transformer = new Transformer();
    private BarChartRenderer renderer;
    private XAxisRenderer xAxisRenderer;
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private BarData data;
    private boolean highlightPerDragEnabled = true;
    private float extraBottomOffset;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarChart(Context context) {
        super(context);
    }

    public ChartAnimator getAnimator() { return animator; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    /**
     * The axis argument is ignored and one transformer serves both axes, unlike MPAndroidChart,
     * which keeps one per axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return transformer; }

    public BarChartRenderer getRenderer() { return renderer; }
    public void setRenderer(BarChartRenderer renderer) { this.renderer = renderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { this.xAxisRenderer = renderer; }

    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { this.listener = l; }

    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { this.highlightPerDragEnabled = enabled; }

    public float getExtraBottomOffset() { return extraBottomOffset; }
    public void setExtraBottomOffset(float offset) { this.extraBottomOffset = offset; }

    public BarData getData() { return data; }
    public void setData(BarData data) { this.data = data; }

    public void setVisibleXRangeMaximum(float maxXRange) { this.visibleXRangeMaximum = maxXRange; }

    /** Animation stand-in: nothing moves, the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    /** Places the bars of each data set side by side: group i starts at fromX + i * (group width). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Without data this stub does nothing, unlike MPAndroidChart, which throws.
        if (data != null) data.groupBars(fromX, groupSpace, barSpace);
    }

    public void notifyDataSetChanged() { requestLayout(); }
}
