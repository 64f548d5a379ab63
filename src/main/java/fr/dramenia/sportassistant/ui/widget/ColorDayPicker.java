/*
 * Draws a seven-slice pie in which each day's value sets the size of a slice in that day's colour,
 * with the day name written inside each non-empty slice. buildView stores the caller's id,
 * listener and a copy of the values, and can make a click open DayPickerDialog with this view as
 * its callback. onDaySelected reports a choice to the listener and then redraws. draw converts the
 * values to angles and sets the label size, and onDraw paints from value_degree and
 * mNumberOfCurrentDay, sharing the startAngle field with drawText.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import fr.dramenia.sportassistant.ui.dialogs.DayPickerDialog;
import fr.dramenia.sportassistant.ui.dialogs.IDayPickerDialog;
import fr.niobbu.trainingcreator.R;

public class ColorDayPicker extends View implements IDayPickerDialog {


    public interface IColorDayPicker{
        public void onValueChanged(Long savedId, float[] newValues);
    }
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Names and colours are indexed by slice 0 to 6, so both arrays need at least seven entries.
	 */
	private String[] mStringDays = getResources().getStringArray(R.array.days);
	private float[] mCurrentValue = {0,0,0,0,0,0,0};
	private int[] mColorDays = getResources().getIntArray(R.array.days_color);
	private int mColorNoDays = getResources().getColor(R.color.day_no_choice);
	private String mStringNoDays = getResources().getString(R.string.day_no_choice);
	private RectF rectf = null;
	private Rect rect = null;
	private int startAngle = 0;
	/**
	 * Counts only values exactly equal to 1; onDraw shows the no-day disc when it is 0.
	 */
	private int mNumberOfCurrentDay  = 0;
	private float[] value_degree;
    private IColorDayPicker mListener;
    private Long mSavedId;


	//Used for XML creation
	public ColorDayPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	//Used for XML creation
	public ColorDayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}


	public ColorDayPicker(Context context) {
		super(context);
		initView();

	}
	
	private void initView(){
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setAntiAlias(true);
	}
	
	public void buildView(final FragmentActivity activity, Long savedId, float[] values, IColorDayPicker listener, boolean setonClickListener){
        mSavedId = savedId;
        mListener = listener;
		mCurrentValue = values.clone();
		if(setonClickListener){
			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					DayPickerDialog.show(activity, ColorDayPicker.this, mCurrentValue);
				}
			});
		}
		draw(mCurrentValue);
	}
	
	private void draw(float[] data){
		if(data!=null&&data.length==7){
			mCurrentValue = data.clone();
			// calculateData rewrites data in place, which is why the clone above is taken first.
			float[] degrees = calculateData(data);
	        value_degree = new float[degrees.length];
	        mNumberOfCurrentDay = 0;
	        for (int i = 0; i < degrees.length; i++) {
	            value_degree[i] = degrees[i];
	            if(mCurrentValue[i] == 1){
	            	mNumberOfCurrentDay++;
	            }
	        }
	        // More than two selected days shrink the labels to 7sp; otherwise initView restores
	        // 10sp.
	        if(mNumberOfCurrentDay>2){
	        	paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, getResources().getDisplayMetrics()));
	        	paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	        }else{
	        	initView();
	        }
	        invalidate();
        }
        else{
        	Log.e("ColorDayPicker", "the array has not the good size");
        }
	}
	
	private float[] calculateData(float[] data) {
        float total = 0;
        for (int i = 0; i < data.length; i++) {
            total+=data[i];
        }
        for (int i = 0; i < data.length; i++) {
            float val = data[i];
            // Example: two 1s give a total of 2, so those become 180 and the rest 0. With a total
            // of 7 each slice is 360/7 ≈ 51.43 plus 1, so each 52.43 sweep runs past the next
            // start, which onDraw advances by 52. All zeros yield NaN, but then no day counts and
            // the no-day disc is drawn.
            data[i] = (360*(val/total)) + (total==7?1:0);
        }
        return data;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(rect == null){
			rect = new Rect(0, 0, this.getWidth(), this.getHeight());
			rectf = new RectF(0, 0, this.getWidth(), this.getHeight());
		}
		startAngle = 0;
		int x = (rect.left + rect.right) / 2;
		int y = (rect.top + rect.bottom) / 2;
		int radius = (rect.right - rect.left) / 2;
		// Labels sit at half the outer radius for up to three days and at 65% beyond that; a
		// single day gets radius 0 and a centred label.
		double percentage = mNumberOfCurrentDay <=3 ? 0.5 : 0.65; 
		radius = (int) (radius * percentage);
		if(value_degree==null||mNumberOfCurrentDay<=0){
			paint.setColor(mColorNoDays);
			canvas.drawArc(rectf, 0, 360, true, paint);
			drawText(canvas, 360, mStringNoDays, x, y, 0);
		}
		else{
			for (int i = 0; i < value_degree.length; i++) {
				if(i>0){
					// Start angles accumulate truncated ints, so slices may leave gaps of under
					// one degree. drawText reads this same startAngle to place the label mid-slice.
					startAngle += (int)value_degree[i-1];
				}
				paint.setColor(mColorDays[i]);
				canvas.drawArc(rectf, startAngle, value_degree[i], true, paint);
				if(value_degree[i]>0){
					drawText(canvas, value_degree[i], mStringDays[i], x, y, (mNumberOfCurrentDay > 1 ? radius : 0));
				}
			}
		}
	}
	
	private void drawText(Canvas canvas, float sweepAngle, String text, int x, int y, float radius){
		paint.setColor(Color.BLACK);
		// Degrees run clockwise from 3 o'clock, as in Canvas arcs, and y grows downward, so cos
		// and sin of the bisector land inside the drawn slice.
		float angle = startAngle + (sweepAngle / 2);
		 
		//x = cx + r * Math.cos(a).
		//y = cy + r * Math.sin(a)
		// a angle in rad
		angle = angle*((float)Math.PI)/180;
		float textWidth = paint.measureText(text);
		float textheight = paint.descent()-paint.ascent();

		// Half the text width is subtracted to centre it horizontally; a third of the line height
		// lowers the baseline so the text sits near the point.
		canvas.drawText(text, (float)(x + radius * Math.cos(angle) - textWidth/2), 
							(float)(y + radius * Math.sin(angle) + textheight/3), paint);
	}

	@Override
	public void onDaySelected(float[] days) {
        if (mListener != null) {
            // The listener gets a copy because draw then overwrites days with angles.
            mListener.onValueChanged(mSavedId, days.clone());
        }
		draw(days);

	}
}
