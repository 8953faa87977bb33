/*
 * Stand-in for MPAndroidChart's AxisBase, the base of the chart's axes (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float axisMinimum;
    private float axisMaximum;

    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }
    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { this.axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { this.axisMaximum = max; }
}
