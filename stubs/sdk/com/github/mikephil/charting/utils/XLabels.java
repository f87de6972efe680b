// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting.utils.XLabels), written from the
// app's calls; not the library. Settings of the labels under the bars; the chart always draws every
// label centred under its slot at the bottom, so these are no-ops.
package com.github.mikephil.charting.utils;

public class XLabels {

    public enum XLabelPosition {
        BOTTOM
    }

    public void setPosition(XLabelPosition position) {
    }

    public void setCenterXLabelText(boolean enabled) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }
}
