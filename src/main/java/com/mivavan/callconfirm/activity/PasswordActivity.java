/*
 * Asks for, or changes, the code kept in shared preferences under Config.PASSWORD. onCreate reads
 * the mode from the extra ACTION and, in mode 0, hides the new and confirm fields. onClick then
 * checks the input for that mode; any mismatch clears the current field and shows the wrong-code
 * toast instead of finishing.
 */
package com.mivavan.callconfirm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivavan.callconfirm.R;
import com.mivavan.callconfirm.model.Config;

/**
 * Mode 0 asks for the stored code and finishes with RESULT_OK when it is right. Mode 2 changes
 * the code: the current one, then the new one twice.
 */
public class PasswordActivity extends Activity implements View.OnClickListener {

	/** The extra that holds the mode. */
	public static final String ACTION = "action";

	/**
	 * 0 checks the code; any other value runs the change flow in onClick.
	 */
	private int mAction;
	private EditText mCurrent;
	private EditText mNew;
	private EditText mConfirm;

	/** The stored code, or empty while none has been set. */
	public static String getPassword(Context context) {
		// Read straight from the default shared preferences, so it needs no Config instance.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(Config.PASSWORD, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		mAction = getIntent().getIntExtra(ACTION, 0);
		mCurrent = (EditText) findViewById(R.id.edit_current_password);
		mNew = (EditText) findViewById(R.id.edit_new_password);
		mConfirm = (EditText) findViewById(R.id.edit_confirm_password);
		if (mAction == 0) {
			((TextView) findViewById(R.id.TextView01)).setText(R.string.input_password);
			findViewById(R.id.TextView02).setVisibility(View.GONE);
			mNew.setVisibility(View.GONE);
			findViewById(R.id.TextView03).setVisibility(View.GONE);
			mConfirm.setVisibility(View.GONE);
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
			return;
		}
		String current = mCurrent.getText().toString();
		if (mAction == 0) {
			// With no code set the stored value is empty, so an empty entry passes.
			if (current.equals(getPassword(this))) {
				// RESULT_OK is set only here; cancel and a wrong code leave the caller with the
				// default result.
				setResult(RESULT_OK);
				finish();
				return;
			}
		} else {
			Config config = Config.getInstance(this);
			String newPassword = mNew.getText().toString();
			// Both checks must hold: the current code must match and the new code must equal its
			// confirmation, so an empty new code with an empty confirmation is accepted.
			if (current.equals(config.getPassword())
					&& newPassword.equals(mConfirm.getText().toString())) {
				config.setPassword(newPassword);
				finish();
				return;
			}
		}
		// Only the current field is cleared; the new and confirm fields keep what was typed.
		mCurrent.setText("");
		Toast.makeText(this, R.string.wrong_code, Toast.LENGTH_LONG).show();
	}
}
