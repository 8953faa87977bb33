/*
 * Stand-in for MPAndroidChart's MarkerView, the view shown over a selected bar (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;

/** Inflates the given layout into itself. */
public class MarkerView extends RelativeLayout {
    private BarChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public BarChart getChartView() { return chartView; }
    public void setChartView(BarChart chart) { this.chartView = chart; }
}
