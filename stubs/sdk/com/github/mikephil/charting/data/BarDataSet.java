// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting.data.BarDataSet), written from the
// app's calls; not the library. The bars of one series and how they are painted; the
// label is not drawn (no legend).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet {

    private final ArrayList<BarEntry> yVals;
    private float barSpacePercent;
    private int color;
    private int barShadowColor;

    public BarDataSet(ArrayList<BarEntry> yVals, String label) {
        this.yVals = yVals;
    }

    /**
     * Share of each slot left empty beside the bar, in percent.
     */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public ArrayList<BarEntry> getYVals() {
        return yVals;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public int getColor() {
        return color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }
}
