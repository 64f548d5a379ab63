// Small stand-in written for this project (no registry serves this charting API): a list of entries
// with the colours used to draw them (cycled when there are more entries than colours).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public abstract class DataSet {

    private final ArrayList<Entry> yVals;
    private ArrayList<Integer> colors = new ArrayList<Integer>();

    public DataSet(ArrayList<Entry> yVals, String label) {
        this.yVals = yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public ArrayList<Entry> getYVals() {
        return yVals;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry e : yVals)
            sum += e.getVal();
        return sum;
    }
}
