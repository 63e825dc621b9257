/*
 * Wraps the app's default SharedPreferences with typed getters and setters, each getter supplying
 * its own default when a key is absent. One SharedPreferences and one Editor are fetched at
 * construction and reused. Every setter commits synchronously, so the change is visible to the
 * next read. Numeric choices such as levels, view mode and log history are stored as strings and
 * parsed on read, while shake sensitivity is stored as an int. getInstance caches the first Config
 * built, though the constructor is also public.
 */
package com.mivavan.callconfirm.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {
	/**
	 * These are the values getSecurityLevel and getNotificationLevel return; both default to
	 * LEVEL_SECURITY_FOR_ALL.
	 */
	public static final int LEVEL_SECURITY_ONLY_LIST = 0;
	public static final int LEVEL_SECURITY_PHONEBOOK = 1;
	public static final int LEVEL_SECURITY_FOR_ALL = 2;

	public static final String PASSWORD = "password";
	public static final String SENSITIVE_DIALOG = "sensitive";
	public static final String PASS_DIALOG = "pass_dialog";
	public static final String NUMBERS_DIALOG = "special_numbers_dialog";
	public static final String FDN_DIALOG = "fdn_dialog";
	public static final String LEVEL_NOTIFICATION = "level_notification";
	public static final String LEVEL_SECURITY = "level_security";
	public static final String BLUETOOTH_ON = "bluetooth_on";
	public static final String ENABLE = "enable";
	public static final String ENABLE_FDN = "enable_fdn";
	public static final String SECURITY = "security";
	public static final String SPEAK_OUT = "speak_out";
	public static final String SHAKE = "shake";
	public static final String SHAKE_SENSITIVE = "shake_sensitive";
	public static final String SHAKE_TO_END_CALL = "end_call";
	public static final String BYPASS_UNKNOWN_NUMBERS = "bypass_unknown_numbers";
	public static final String BYPASS_NOT_SPECIAL = "bypass_not_special";
	private static final String BYPASS_SPECIAL = "bypass_special";
	public static final String LANGUAGE = "language";
	public static final String VIEW_MODE = "view_mode";

	public static final int VIEW_MODE_COMPACT = 0;
	public static final int VIEW_MODE_DETAIL = 1;

	public static final String LOG_HISTORY = "log_history";

	/**
	 * Match modes stored per row by DbHelper and interpreted in DbHelper.isNumber. MATCH_BASE
	 * shares the value 0 with MATCH_EXACT.
	 */
	public static final int MATCH_EXACT = 0;
	public static final int MATCH_START_WITH = 1;
	public static final int MATCH_END_WITH = 2;
	public static final int MATCH_CONTAIN = 3;
	public static final int MATCH_NOT_CONTAIN = 4;
	public static final int MATCH_BASE = 0;

	private static final String SPECIAL_NUMBER_PHONEBOOK = "sn_phonebook";
	private static final String NON_PHONEBOOK_AS_FDN = "fdn_non_phonebook";
	private static final String ALL_NUMBERS_AS_FDN = "fdn_all_numbers";
	private static final String BIG_PHOTO = "big_photo";

	
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	private static Config instance = null;

	public Config(Context ctx) {

		pref = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		editor = pref.edit();
	}

	/**
	 * The preference is a string. A missing key parses the default "5", and any unparsable value
	 * also yields 5.
	 */
	public int getNumberCallLog() {
		
		int def = 5;
		try{
			return Integer.parseInt(pref.getString(LOG_HISTORY, def+""));
		}catch(Exception ex){
			return def;
		}
	}
	
	/**
	 * The Context of the first call binds the preferences for every later call.
	 */
	public static Config getInstance(Context ctx) {
		if (instance == null) {
			instance = new Config(ctx);
		}
		return instance;
	}

	public boolean isEnableFDN() {
		return pref.getBoolean(ENABLE_FDN, true);
	}

	public boolean isEnable() {
		return pref.getBoolean(ENABLE, true);
	}
	
	public boolean isBigPhoto() {
		return pref.getBoolean(BIG_PHOTO, true);
	}
	
	public boolean isBypassUnknownNumbers() {
		return pref.getBoolean(BYPASS_UNKNOWN_NUMBERS, false);
	}

	public boolean isBypassNotSpecial() {
		return pref.getBoolean(BYPASS_NOT_SPECIAL, false);
	}

	public boolean isBypassSpecialNumber() {
		return pref.getBoolean(BYPASS_SPECIAL, false);
	}

	public void setEnable(boolean enable) {
		editor.putBoolean(ENABLE, enable);
		editor.commit();
	}

	/**
	 * Reads the current value, which defaults to true, and stores its inverse, so the first toggle
	 * on a fresh install turns the feature off.
	 */
	public void toggleEnable() {
		boolean f = !isEnable();
		editor.putBoolean(ENABLE, f);
		editor.commit();
	}

	/**
	 * A null (absent) value keeps VIEW_MODE_DETAIL, and a non-numeric string is ignored with the
	 * same result.
	 */
	public int getViewMode() {
		int defValue = VIEW_MODE_DETAIL;
		try {
			String value = pref.getString(VIEW_MODE, null);
			if (value != null) {
				defValue = Integer.parseInt(value);
			}
		} catch (NumberFormatException ex) {
		}
		return defValue;
	}

	public String getSpeakLanguage() {
		return pref.getString(LANGUAGE, "en");
	}

	public int getNotificationLevel() {
		int defValue = LEVEL_SECURITY_FOR_ALL;
		try {
			String value = pref.getString(LEVEL_NOTIFICATION, null);
			if (value != null) {
				defValue = Integer.parseInt(value);
			}
		} catch (NumberFormatException ex) {
		}
		return defValue;
	}

	/**
	 * Unlike getNotificationLevel, there is no null check. An absent key makes parseInt(null)
	 * throw NumberFormatException, which is printed and leaves the LEVEL_SECURITY_FOR_ALL default
	 * in place.
	 */
	public int getSecurityLevel() {
		int defValue = LEVEL_SECURITY_FOR_ALL;
		try {
			String value = pref.getString(LEVEL_SECURITY, null);
			defValue = Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return defValue;
	}

	/**
	 * Returns a built-in default until setPassword stores one.
	 */
	public String getPassword() {
		return pref.getString(PASSWORD, "888");
	}

	public boolean isBluetoothOn() {
		return pref.getBoolean(BLUETOOTH_ON, false);
	}

	public boolean isSpeak() {
		return pref.getBoolean(SPEAK_OUT, false);
	}

	public boolean isShake() {
		return pref.getBoolean(SHAKE, false);
	}

	public boolean isSecurity() {
		return pref.getBoolean(SECURITY, true);
	}

	/**
	 * Read with getInt, so this key must hold an int rather than a string like the level keys; the
	 * default is 6.
	 */
	public int getShakeSensitiveLevel() {
		return pref.getInt(SHAKE_SENSITIVE, 6);
	}

	public void setPassword(String newPw) {
		editor.putString(PASSWORD, newPw);
		editor.commit();
	}

	public boolean isShakeToEndcall() {
		return pref.getBoolean(SHAKE_TO_END_CALL, true);
	}

	/**
	 * Only turns shake-to-end-call off. This class has no setter that turns it back on, and its
	 * default is true.
	 */
	public void disableShakeToEndCall() {
		editor.putBoolean(SHAKE_TO_END_CALL, false);
		editor.commit();

	}

	public void setPhonebookAsSpecialNumbers(boolean f) {
		editor.putBoolean(SPECIAL_NUMBER_PHONEBOOK, f);
		editor.commit();
	}

	public boolean isPhonebookAsSpecialNumbers() {
		return pref.getBoolean(SPECIAL_NUMBER_PHONEBOOK, false);
	}

	public void setNonPhonebookAsFDN(boolean f) {
		editor.putBoolean(NON_PHONEBOOK_AS_FDN, f);
		editor.commit();
	}

	public boolean isNonPhonebookAsFDN() {
		return pref.getBoolean(NON_PHONEBOOK_AS_FDN, false);
	}

	public void setAllNumbersAsFDN(boolean f) {
		editor.putBoolean(ALL_NUMBERS_AS_FDN, f);
		editor.commit();
	}

	public boolean isAllNumbersAsFDN() {
		return pref.getBoolean(ALL_NUMBERS_AS_FDN, false);
	}

	public void setSpeak(boolean f) {
		editor.putBoolean(SPEAK_OUT, f);
		editor.commit();
	}

}
