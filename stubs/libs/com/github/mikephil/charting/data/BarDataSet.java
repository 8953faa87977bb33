/*
 * Stand-in for MPAndroidChart's BarDataSet, one series of bars (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color;
    private int highLightAlpha = 120;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    List<BarEntry> getEntries() { return entries; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getHighLightAlpha() { return highLightAlpha; }
    public void setHighLightAlpha(int alpha) { this.highLightAlpha = alpha; }
    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }
}
