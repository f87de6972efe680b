// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting.data.BarEntry), written from the
// app's calls; not the library. One bar: its value and its slot on the x axis.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
