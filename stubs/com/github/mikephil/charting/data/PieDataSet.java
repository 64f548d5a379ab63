// Small stand-in written for this project (no registry serves this charting API): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieDataSet extends DataSet {

    public PieDataSet(ArrayList<Entry> yVals, String label) {
        super(yVals, label);
    }
}
