// Small stand-in written for this project (no registry serves this charting API): text size (sp) and
// colour of the value labels along the y axis of a line chart.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class YLabels {

    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
