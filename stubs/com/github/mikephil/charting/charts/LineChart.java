// Small stand-in written for this project (no registry serves this charting API): a line chart. Each
// data set is drawn as a line through its entries (entry x index i at the i-th of evenly spaced
// points), scaled to the view between the lowest and highest value, with the x labels under or over
// the lines and the lowest and highest values on the left.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;

public class LineChart extends Chart<LineData> {

    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private boolean startAtZero = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /**
     * These four setters ignore their argument in this stub, while the library draws the border,
     * the grid background and the vertical grid lines, and allows pinch zoom, when they are
     * enabled.
     */
    public void setDrawBorder(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawVerticalGrid(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        ArrayList<String> xVals = data.getXVals();
        if (xVals.isEmpty())
            return;
        float min = startAtZero ? Math.min(0f, data.getYMin()) : data.getYMin();
        float max = data.getYMax();
        if (max <= min)
            max = min + 1f;

        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(sp(yLabels.getTextSize()));
        labelPaint.setColor(yLabels.getTextColor());
        String maxText = format.format(max) + unit;
        Paint xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setTextSize(sp(xLabels.getTextSize()));
        xPaint.setColor(xLabels.getTextColor());
        xPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (String label : xVals)
            widest = Math.max(widest, xPaint.measureText(label));
        float left = getPaddingLeft() + Math.max(labelPaint.measureText(maxText) + dp(4), widest / 2);
        float right = getWidth() - getPaddingRight() - Math.max(dp(8), widest / 2);
        float xLabelHeight = sp(xLabels.getTextSize()) * 1.5f;
        boolean xBottom = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
        float top = getPaddingTop() + (xBottom ? dp(8) : xLabelHeight);
        float bottom = getHeight() - getPaddingBottom() - (xBottom ? xLabelHeight : dp(8));
        float stepX = xVals.size() > 1 ? (right - left) / (xVals.size() - 1) : 0f;

        // This stub labels only the lowest and highest values on the left, whereas the library
        // spreads several y-axis labels across the range.
        canvas.drawText(maxText, getPaddingLeft(), top + labelPaint.getTextSize() / 2, labelPaint);
        canvas.drawText(format.format(min) + unit, getPaddingLeft(), bottom, labelPaint);

        int every = stepX > 0 ? (int) Math.ceil((widest + dp(4)) / stepX) : 1;
        float labelY = xBottom ? getHeight() - getPaddingBottom() - xPaint.descent() : getPaddingTop() - xPaint.ascent();
        for (int i = 0; i < xVals.size(); i += every)
            canvas.drawText(xVals.get(i), left + i * stepX, labelY, xPaint);

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            float prevX = 0, prevY = 0, firstX = 0;
            ArrayList<Entry> entries = set.getYVals();
            paint.setColor(set.getColor(0));
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = left + e.getXIndex() * stepX;
                float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top) * phase;
                if (i == 0) {
                    path.moveTo(x, y);
                    firstX = x;
                } else if (set.isDrawCubicEnabled()) {
                    float dx = (x - prevX) * set.getCubicIntensity();
                    path.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (set.isDrawCirclesEnabled())
                    canvas.drawCircle(x, y, dp(set.getCircleSize()), paint);
                if (drawYValues)
                    canvas.drawText(format.format(e.getVal()), x, y - dp(5), valuePaint);
                prevX = x;
                prevY = y;
            }
            if (entries.isEmpty())
                continue;
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(prevX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
