/*
 * Shows a two-digit number between plus and minus buttons, which step it within a Range and wrap
 * at both ends. A button that is long-pressed repeats its step every 100 ms. The buttons do
 * nothing until setRange installs the listeners, and increase and decrease need a range. One
 * Handler task drives the repetition: it reschedules itself from touch-down until touch-up or
 * cancel clears the flags.
 */
package com.allavia.ccplanner1;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomViewNumberPicker extends LinearLayout {

	private TextView mNumberView;

	private Button mPlusButton;

	private Button mMinusButton;

	/**
	 * Current value; the text view shows it padded to two digits.
	 */
	private int mIndex = 0;
	
	private Range mRange; 
	
	private Handler mHandler;
	private Runnable mUpdateTask;
	private boolean mPlusBtnLongTouched = false;
	private boolean mMinusBtnLongTouched = false; 

	/**
	 * Range is an inner non-static class, so it is created through a picker instance. max is
	 * exclusive because stepping takes values modulo it: HOUR_RANGE yields 0 to 23 and
	 * PERCENT_RANGE 0 to 100.
	 */
	public class Range {
		private int mMin;
		private int mMax;
		public static final int DAY_RANGE = 0;
		public static final int HOUR_RANGE = 1;
		public static final int MINUTE_RANGE = 2;
		public static final int PERCENT_RANGE = 3;
		public Range(int type) throws Exception {
			switch (type) {
			case DAY_RANGE:
				this.mMin = 0;
				this.mMax = 60;
				return;
			case HOUR_RANGE :
				this.mMin = 0;
				this.mMax = 24;
				return;
			case MINUTE_RANGE:
				this.mMin = 0;
				this.mMax = 60;
				return;
			case PERCENT_RANGE:
				this.mMin = 0;
				this.mMax = 101;
				return;
			}
			
			// Any type other than the four constants ends up here.
			throw new Exception("incorrect Type");
		}
		
		int min() {
			return this.mMin;
		}
		
		int max() {
			return this.mMax;
		}
	}
	
	public CustomViewNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public CustomViewNumberPicker(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_view_number_picker, this);

		mPlusButton = (Button) findViewById(R.id.plus_button);
		mMinusButton = (Button) findViewById(R.id.minus_button);
		mNumberView = (TextView) findViewById(R.id.number_view);
		mNumberView.setText("0" + mIndex);

		mHandler = new Handler();
		mUpdateTask = new Runnable() {
			
			@Override
			public void run() {
				// Reposting first keeps the task repeating every 100 ms until it is removed. Each
				// run steps only if a long click has raised a flag.
				mHandler.postAtTime (
						this, 
						SystemClock .uptimeMillis () + 100);
				
				if (mPlusBtnLongTouched) {
					increase();
				}
				
				if (mMinusBtnLongTouched) {
					decrease();
				}
			}
		};
	}
	
	public void setRange (Range range) {
		mRange = range;
		
		installListener();
	}
	
	public void setNumber (String number) {
		mNumberView.setText(number);
		// Integer.parseInt throws NumberFormatException for non-numeric text, and the text is
		// shown as given, without padding.
		mIndex = Integer.parseInt(number);
	}
	
	public String getNumber() {
		return mNumberView.getText().toString();
	}
	
	private void installListener() {
		OnTouchListener touchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeCallbacks(mUpdateTask);
					// Touch-down starts the repeat task, but the task only steps once onLongClick
					// has raised a flag. Removing first stops two chains from running at once.
					mHandler.postAtTime(mUpdateTask, SystemClock.uptimeMillis()+100);	
					break;
					
				case MotionEvent.ACTION_UP:				
				case MotionEvent.ACTION_CANCEL:
					mPlusBtnLongTouched = false;
					mMinusBtnLongTouched = false;
					mHandler.removeCallbacks(mUpdateTask);	
					break;
				}
				
				// 클릭 및 롱 클릭 리스너가 작동하게 하기 위하여 onTouch는 false로 반환함
				return false;
			}
		};
		
		mPlusButton.setOnTouchListener(touchListener);			
		mPlusButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mPlusBtnLongTouched = true;
				return false;
			}
		});
		mPlusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				increase();
			}
		});
		
		mMinusButton.setOnTouchListener(touchListener);			
		mMinusButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mMinusBtnLongTouched = true;
				return false;
			}
		});
		mMinusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				decrease();
			}
		});
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		mNumberView.addTextChangedListener(textWatcher);
	}
	
	private void increase() {
		++mIndex;
		// Wraps at the exclusive maximum: with HOUR_RANGE, 23 becomes 24 % 24 = 0.
		mIndex %= mRange.max();
		if (mIndex < 10) {
			mNumberView.setText("0" + mIndex);
		} else { 
			mNumberView.setText(Integer.toString(mIndex));
		}
	}
	
	private void decrease() {					
		// At the minimum the value jumps to max first, so with HOUR_RANGE 0 becomes 24 and then
		// 23. The modulo keeps the result within 0 to max - 1.
		if (mIndex == mRange.min()) {
			mIndex = mRange.max();
		}	
		
		mIndex--;				
		mIndex = (mIndex + mRange.max()) % mRange.max();
		
		if (mIndex < 10) {
			mNumberView.setText("0" + mIndex);
		} else {
			mNumberView.setText(Integer.toString(mIndex));	
		}
	}
}
