// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting.utils.XLabels), written from the
// app's calls; not the library. Settings of the labels under the bars.
package com.github.mikephil.charting.utils;

public class XLabels {

    public enum XLabelPosition {
        BOTTOM
    }

    private boolean centerXLabelText;

    /**
     * No-op: BOTTOM is the only position, and the chart always draws the labels there.
     */
    public void setPosition(XLabelPosition position) {
    }

    /**
     * Centred labels sit under the middle of their slot; otherwise at the slot's left edge.
     */
    public void setCenterXLabelText(boolean enabled) {
        centerXLabelText = enabled;
    }

    /**
     * No-op: every label is drawn.
     */
    public void setSpaceBetweenLabels(int characters) {
    }

    public boolean isCenterXLabelText() {
        return centerXLabelText;
    }
}
