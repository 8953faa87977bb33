/*
 * Stand-in for MPAndroidChart's ComponentBase, the base of the chart's parts (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { this.textColor = color; }
}
