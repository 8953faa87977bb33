/*
 * Stand-in for MPAndroidChart's Legend, the chart's legend (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
