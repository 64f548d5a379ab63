/*
 * Numeric stepper widget: a title, an editable value and minus/plus buttons inflated from
 * view_serie_button. Constructors only inflate and find the views, and buildView must run
 * afterwards to set the title, the value and the sign/decimal rules and to attach the button
 * listeners. A tap steps by 1 in integer mode or 0.5 in decimal mode, and the result is clamped at
 * 0 unless negatives are allowed. A long press starts a LongPressRunnable on repeatUpdateHandler
 * that repeats every REP_DELAY ms until touch release clears the handler. setonTextChanged
 * forwards edits to a caller's Handler, debounced.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;

import fr.niobbu.trainingcreator.R;

public class SerieButtonWidget extends LinearLayout {
	
	// delay for long press event
	private static final int REP_DELAY = 100;
	
	// Delay for handle text change
	private static final int CALLBACK_DELAY = 200;
	
	public enum SerieButtonType {
		PLUS, MINUS
	}
	
	RobotoTextView mMinusButton;
	RobotoTextView mPlusButton;
	RobotoTextView mTitle;
	RobotoEditText mEdittextvalue;
	
	/**
	 * Both flags are false until buildView sets them.
	 */
	private boolean mIsNegativeValuesAllow;
	private boolean mIsDecimaleValuesAllow;
	/**
	 * Shared by both buttons, so one removeCallbacksAndMessages(null) stops a repeat started by
	 * either.
	 */
	private Handler repeatUpdateHandler = new Handler();

	public SerieButtonWidget(Context context) {
		super(context);
		loadView();
	}
	
	public SerieButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadView();
	}
	
	public SerieButtonWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadView();
	}

	private void loadView() {
		// With a null root, the layout is attached below with MATCH_PARENT width and WRAP_CONTENT
		// height.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_serie_button, null);
		
		mIsNegativeValuesAllow = false;
		mIsDecimaleValuesAllow = false;
		mMinusButton = (RobotoTextView) v.findViewById(R.id.minusButton);
		mPlusButton = (RobotoTextView) v.findViewById(R.id.plusButton) ;
		mTitle = (RobotoTextView) v.findViewById(R.id.title);
		mEdittextvalue = (RobotoEditText) v.findViewById(R.id.value);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(v, params);
	}
	
	/**
	 * Without decimals, the default is truncated toward zero: 3.7 shows "3" and -2.9 shows "-2".
	 */
	public void buildView(String title, float defaultValue, boolean isNegativeAllow, boolean allowDecimal) {
		mIsNegativeValuesAllow = isNegativeAllow;
		mIsDecimaleValuesAllow = allowDecimal;
		mTitle.setText(title);
		if(!allowDecimal) {
			mEdittextvalue.setText(String.valueOf((int)defaultValue));
		} else {
			mEdittextvalue.setText(String.valueOf(defaultValue));
		}
		
		// With neither flag set, the input type stays as the layout defines it.
		if(isNegativeAllow) {
			if(!allowDecimal) 
				mEdittextvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			else
				mEdittextvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if(allowDecimal) {
			mEdittextvalue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		
		// The setOn...Listener calls replace earlier listeners, so calling buildView again does
		// not stack them.
		initViews();
	}
	
	public void disableViews() {
		mMinusButton.setEnabled(false);
		mPlusButton.setEnabled(false);
		mEdittextvalue.setEnabled(false);
	}
	
	public void enableViews() {
		mMinusButton.setEnabled(true);
		mPlusButton.setEnabled(true);
		mEdittextvalue.setEnabled(true);
	}
	
	/**
	 * Always writes float text, so 5f gives "5.0", which integer parsing reads as 0.
	 */
	public void setTextValue(float defaultValue) {
		mEdittextvalue.setText(String.valueOf(defaultValue));
	}
	
	public void setTextValue(int defaultValue) {
		mEdittextvalue.setText(String.valueOf(defaultValue));
	}
	
	private void initViews() {
		
		mMinusButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The first step runs as soon as the main loop picks it up, and the runnable then
				// reposts itself. Returning false leaves the long press unconsumed, so a click can
				// still follow on release.
				repeatUpdateHandler.post(new LongPressRunnable(SerieButtonType.MINUS));
				return false;
			}
		});
		
		mPlusButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				repeatUpdateHandler.post(new LongPressRunnable(SerieButtonType.PLUS));
				return false;
			}
		});
		
		
		mMinusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				decrement();
			}
		});
		
		mPlusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				increment();
			}
		});
		
		// Returns false, so the click and long-click handling still runs. UP or CANCEL drops every
		// pending repeat.
		OnTouchListener onFinish = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					repeatUpdateHandler.removeCallbacksAndMessages(null);
				}
					return false;
			}
		};
		
		mMinusButton.setOnTouchListener(onFinish);
		mPlusButton.setOnTouchListener(onFinish);
	}
	
	public void increment() {
		if(mIsDecimaleValuesAllow) {
			changeCurrentValForFloat(SerieButtonType.PLUS);
		} else {
			changeCurrentVal(SerieButtonType.PLUS);
		}
	}
	
	public void decrement() {
		if(mIsDecimaleValuesAllow) {
			changeCurrentValForFloat(SerieButtonType.MINUS);
		} else {
			changeCurrentVal(SerieButtonType.MINUS);
		}
	}
	
	/**
	 * Empty or non-integer text such as "2.5" gives 0.
	 */
	public int getCurrentValue() {
		String valStr = mEdittextvalue.getEditableText().toString().trim();
		int val = 0;
		try {
			val = Integer.parseInt(valStr);
		} catch(Exception e) {}
		return val;
	}
	
	public float getCurrentValueAsFloat() {
		String valStr = mEdittextvalue.getEditableText().toString().trim();
		float val = 0;
		try {
			val = Float.parseFloat(valStr);
		} catch(Exception e) {}
		return val;
	}
	
	/**
	 * Traces: "3" with MINUS gives 2. "0" with MINUS and no negatives gives -1, clamped to 0.
	 * Empty text counts as 0, so PLUS gives 1.
	 */
	private void changeCurrentVal(SerieButtonType type) {
		String valStr = mEdittextvalue.getEditableText().toString().trim();
		int val = 0;
		try {
			val = Integer.parseInt(valStr);
		} catch(Exception e) {}
		
		if(type == SerieButtonType.MINUS) {
			val = val - 1;
		} else if (type == SerieButtonType.PLUS) {
			val = val + 1;
		}
		
		if(!mIsNegativeValuesAllow && val < 0) {
			val = 0;
		}

		mEdittextvalue.setText(String.valueOf(val));
	}
	
	/**
	 * Traces: "1.5" with PLUS shows "2.0". "0.3" with MINUS gives -0.2, clamped to 0 and shown as
	 * "0.0".
	 */
	private void changeCurrentValForFloat(SerieButtonType type) {
		String valStr = mEdittextvalue.getEditableText().toString().trim();
		float val = 0;
		try {
			val = Float.parseFloat(valStr);
		} catch(Exception e) {}
		
		if(type == SerieButtonType.MINUS) {
			val = val - 0.5f;
		} else if (type == SerieButtonType.PLUS) {
			val = val + 0.5f;
		}
		
		if(!mIsNegativeValuesAllow && val < 0) {
			val = 0;
		}

		mEdittextvalue.setText(String.valueOf(val));
	}
	
	/**
	 * Each call adds another watcher. Changes made through setText are reported too.
	 */
	public void setonTextChanged(final Handler handler) {
		if(mEdittextvalue != null) {
			mEdittextvalue.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					if (handler != null) {
						// Uses what = 0 with the trimmed text as obj. Removing earlier what-0
						// messages first means typing "1" then "12" within 200 ms delivers only
						// "12".
						Message message = handler.obtainMessage(0, s.toString().trim());
						handler.removeMessages(0);
						handler.sendMessageDelayed(message, CALLBACK_DELAY);
					}
				}
			});
		}
	}
	
	/**
	 * Repeats until the touch listener clears repeatUpdateHandler; nothing else stops it.
	 */
	class LongPressRunnable implements Runnable {
		private SerieButtonType mCurrentType;
		 
		public LongPressRunnable(SerieButtonType type) {
			mCurrentType = type;
		}
		
	    @Override
	    public void run() {
	    	// Each pass steps once through increment or decrement, so the decimal and clamping
	    	// rules hold, then schedules itself again.
	    	if(mCurrentType == SerieButtonType.PLUS) {
	    		increment();
	        	repeatUpdateHandler.postDelayed(this, REP_DELAY);
	    	} else if(mCurrentType == SerieButtonType.MINUS) {
	    		decrement();
	        	repeatUpdateHandler.postDelayed(this, REP_DELAY);
	    	}
	    }
	}
}
