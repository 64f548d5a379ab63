// Small stand-in written for this project (no registry serves this charting API): a pie chart. Each
// entry is a slice whose angle is its share of the total, in the colours of the data set, starting
// at the rotation angle; labels (x value and/or value) sit in the middle of each slice, and an
// optional hole is drawn in the centre.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean drawXValues = true;
    private boolean usePercentValues;
    private boolean drawUnitsInChart;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Radius of the hole in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /**
     * Ignored in this stub, whereas the library draws text in the centre of the pie when this is
     * enabled.
     */
    public void setDrawCenterText(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored in this stub, whereas the library lets the user rotate the pie by touch when this is
     * enabled.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawXValues(boolean enabled) {
        drawXValues = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        drawUnitsInChart = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float total = set.getYValueSum();
        if (total <= 0)
            return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dp(4);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < set.getYVals().size(); i++) {
            float sweep = set.getYVals().get(i).getVal() / total * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        float labelRadius = (radius + inner) / 2f;
        float line = valuePaint.getTextSize();
        angle = rotationAngle;
        for (Entry e : set.getYVals()) {
            float sweep = e.getVal() / total * 360f * phase;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(middle) * labelRadius;
            float y = cy + (float) Math.sin(middle) * labelRadius + (drawXValues && drawYValues ? 0f : line / 2);
            if (drawXValues)
                canvas.drawText(data.getXVals().get(e.getXIndex()), x, y, valuePaint);
            if (drawYValues)
                canvas.drawText(usePercentValues ? format.format(e.getVal() / total * 100f) + " %"
                        : format.format(e.getVal()) + (drawUnitsInChart ? unit : ""), x, drawXValues ? y + line : y, valuePaint);
            angle += sweep;
        }
    }
}
