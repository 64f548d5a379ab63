// Small stand-in written for this project (no registry serves this charting API): the x labels of a
// chart and its data sets, with the range of their values.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public abstract class ChartData<T extends DataSet> {

    private final ArrayList<String> xVals;
    private final ArrayList<T> dataSets;

    public ChartData(ArrayList<String> xVals, ArrayList<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<T> getDataSets() {
        return dataSets;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets)
            for (Entry e : set.getYVals())
                min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets)
            for (Entry e : set.getYVals())
                max = Math.max(max, e.getVal());
        return max;
    }
}
