package com.mivavan.common.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * An int kept in the default shared preferences under the key that a string resource names.
 */
public class MCIntegerPreference {

	private final SharedPreferences mPref;
	private final String mKey;

	public MCIntegerPreference(Context context, int keyResId) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = context.getString(keyResId);
	}

	public int getValue(int defaultValue) {
		return mPref.getInt(mKey, defaultValue);
	}

	public void setValue(int value) {
		mPref.edit().putInt(mKey, value).commit();
	}
}
