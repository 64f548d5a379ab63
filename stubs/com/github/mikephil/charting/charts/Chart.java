// Small stand-in written for this project (no registry serves this charting API): base view of the
// charts. It keeps the data it is given and the options shared by both charts, and animates the
// drawing from nothing to full (phase 0 to 1). Options that only change the look may be ignored.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected String description = "";
    protected String unit = "";
    protected boolean drawYValues = true;
    protected float phase = 1f;
    protected Entry[] highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final DecimalFormat format = new DecimalFormat("###,###,##0.#");

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(sp(9f));
        descPaint.setTextAlign(Paint.Align.RIGHT);
        descPaint.setTextSize(sp(9f));
        descPaint.setColor(Color.BLACK);
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descPaint.setTextSize(sp(size));
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    public void setValueTextSize(float size) {
        valuePaint.setTextSize(sp(size));
    }

    public void setValueTextColor(int color) {
        valuePaint.setColor(color);
    }

    /**
     * The three setters below ignore their argument in this stub, while the library switches the
     * legend, highlighting on touch and touch gestures on or off.
     */
    public void setDrawLegend(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    /** Marks these entries as highlighted; null clears every highlight. */
    public void highlightValues(Entry[] highlights) {
        // Only stored and redrawn here, and neither chart in this stub draws a highlight, whereas
        // the library marks the highlighted values.
        highlighted = highlights;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // This stub uses one phase for both charts, running for the longer of the two durations,
        // unlike the library, which animates x and y with separate phases and durations.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null)
            drawData(canvas);
        canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - descPaint.descent(), descPaint);
    }

    protected abstract void drawData(Canvas canvas);
}
