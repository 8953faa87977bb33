/*
 * Stand-in for MPAndroidChart's Entry, one value of a data set (com.github.PhilJay:MPAndroidChart, served by no registry here).
 * Written from the calls in waterReport/ only (the water report, behind Utilities.isNewWateringHistory,
 * which is fixed false); it keeps the values it is given and draws nothing.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public Object getData() { return data; }
}
