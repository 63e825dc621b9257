/*
 * Stores a level from MIN_VALUE to MAX_VALUE as an int preference, edited in a dialog with a
 * SeekBar. The SeekBar runs from 0 to MAX_VALUE - MIN_VALUE, so every read from it adds MIN_VALUE
 * and every write to it subtracts MIN_VALUE. The value is persisted only when the dialog closes
 * with a positive result and the change listener accepts it.
 */
package com.mivavan.common.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mivavan.callconfirm.R;

/**
 * A preference that picks a level from 1 to 10 on a slider and stores it as an int, so that it
 * can be read with getInt.
 */
public class MCSliderPreference extends DialogPreference implements OnSeekBarChangeListener {

	public static final int MIN_VALUE = 1;
	public static final int MAX_VALUE = 10;

	private int mValue = MIN_VALUE;
	private SeekBar mSeekBar;
	private TextView mCurrentValue;

	public MCSliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.dialog_slider);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A default attribute that holds no int gives MIN_VALUE.
		return a.getInt(index, MIN_VALUE);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// mValue is still MIN_VALUE here, so a missing stored int reads as 1.
			mValue = getPersistedInt(mValue);
		} else {
			mValue = (Integer) defaultValue;
			persistInt(mValue);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.min_value)).setText(String.valueOf(MIN_VALUE));
		((TextView) view.findViewById(R.id.max_value)).setText(String.valueOf(MAX_VALUE));
		mCurrentValue = (TextView) view.findViewById(R.id.current_value);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Example: a max of 9 gives ten positions, 0 to 9, for levels 1 to 10.
		mSeekBar.setMax(MAX_VALUE - MIN_VALUE);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setProgress(mValue - MIN_VALUE);
		mCurrentValue.setText(String.valueOf(mValue));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Read from the bar even on cancel but used only when positiveResult holds; cancelling
		// keeps mValue, which the next dialog shows again.
		int value = mSeekBar.getProgress() + MIN_VALUE;
		if (positiveResult && callChangeListener(value)) {
			mValue = value;
			persistInt(value);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the label follows the drag; mValue is untouched until the dialog closes.
		mCurrentValue.setText(String.valueOf(progress + MIN_VALUE));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
