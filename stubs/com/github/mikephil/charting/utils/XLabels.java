// Small stand-in written for this project (no registry serves this charting API): the x axis labels
// of a line chart: same text options as the y labels, plus the side they are drawn on.
package com.github.mikephil.charting.utils;

public class XLabels extends YLabels {

    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private XLabelPosition position = XLabelPosition.TOP;

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    public void setCenterXLabelText(boolean center) {
    }
}
