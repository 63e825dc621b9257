/*
 * Settings screen built from the preferences XML, gated behind the password screen whenever a
 * password is stored. One click listener routes its entries: it checks the license before opening
 * password setup or allowing speak-out, and otherwise opens number lists or help, or launches
 * related apps. A license receiver registered in onStart stores the accepted or rejected status
 * that CallConfirmApp.isInvalidLicense later reads. While resumed, it listens to shared preference
 * changes to keep list summaries current and refresh the widget.
 */
package com.mivavan.callconfirm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivavan.callconfirm.CallConfirmApp;
import com.mivavan.callconfirm.R;
import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.utils.DialogUtil;
import com.mivavan.callconfirm.widget.widget_info;
import com.mivavan.common.utils.LicenseUtil;
import com.mivavan.common.utils.LicenseUtil.LicenseStatusCallBack;

import java.util.Map;
import java.util.Map.Entry;

public class CallConfirmActivity extends PreferenceActivity implements
		OnPreferenceClickListener, OnSharedPreferenceChangeListener {

	/**
	 * Request code for the password check; onActivityResult closes this screen when that request
	 * returns anything other than RESULT_OK.
	 */
	private static final int ACTIVITY_PASSWORD = 0;
	Preference pref_pass_dialog;
	CheckBoxPreference pref_speak_out;

	private BroadcastReceiver mLicenseStatusReceiver;

	/**
	 * Preference keys from the preferences XML, matched against Preference.getKey() in
	 * onPreferenceClick.
	 */
	private static final CharSequence APP_BLACKLIST = "app_blacklist",
			APP_SECRETBOX = "app_secretbox", APP_PROKEY = "app_prokey",
			HELP = "help", SPEAK_OUT = "speak_out";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// Every key looked up in this method must exist in the preferences XML, since the results
		// are used without a null check.
		pref_pass_dialog = findPreference("pass_dialog");
		pref_pass_dialog.setOnPreferenceClickListener(this);

		pref_speak_out = (CheckBoxPreference) findPreference(SPEAK_OUT);
		pref_speak_out.setOnPreferenceClickListener(this);

		findPreference("special_numbers_dialog").setOnPreferenceClickListener(
				this);
		findPreference("fdn_dialog").setOnPreferenceClickListener(this);

		findPreference(APP_BLACKLIST).setOnPreferenceClickListener(this);
		findPreference(APP_SECRETBOX).setOnPreferenceClickListener(this);
		findPreference(APP_PROKEY).setOnPreferenceClickListener(this);
		findPreference(SPEAK_OUT).setOnPreferenceClickListener(this);
		findPreference(HELP).setOnPreferenceClickListener(this);

		// Ask for the password first when one has been set
		String pass = PasswordActivity.getPassword(this);
		// The result returns through onActivityResult, so backing out of the password screen also
		// closes these settings.
		if (!TextUtils.isEmpty(pass)) {
			Intent passIntent = new Intent(this, PasswordActivity.class);
			passIntent.putExtra(PasswordActivity.ACTION, 0);
			startActivityForResult(passIntent, ACTIVITY_PASSWORD);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		mLicenseStatusReceiver = LicenseUtil.register(
				getApplicationContext(), new LicenseStatusCallBack() {

					@Override
					public void onLicenseRejected() {
						handleOnLicenseRejected();
					}

					@Override
					public void onLicenseAccepted() {
						handleOnLicenseAccepted();
					}
				});
		// Sent after the receiver is registered so its answer can reach the callback above.
		LicenseUtil.sendLicenseCheckingRequest(getApplicationContext());
	}

	/**
	 * Stores the valid status under license_status_key, the value isInvalidLicense reads.
	 */
	protected void handleOnLicenseAccepted() {
		LicenseUtil.setLicenseStatus(this, R.string.license_status_key,
				LicenseUtil.LICENSE_STATUS_VALID);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	protected void handleOnLicenseRejected() {
		LicenseUtil.setLicenseStatus(this, R.string.license_status_key,
				LicenseUtil.LICENSE_STATUS_NO);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering throws when the receiver is not registered; that is swallowed so
		// destruction still completes.
		try {
			unregisterReceiver(mLicenseStatusReceiver);
		} catch (Throwable t) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTIVITY_PASSWORD && resultCode != Activity.RESULT_OK) {
			finish();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("pass_dialog")) {
			if (CallConfirmApp.isInvalidLicense(this)) {
				DialogUtil.showGoProDialog(this);
			} else {
				Intent passIntent = new Intent(this, PasswordActivity.class);
				passIntent.putExtra(PasswordActivity.ACTION, 2);
				startActivity(passIntent);
			}
		} else if (preference.getKey().equals("speak_out")) {
			// By the time this listener runs the checkbox has already toggled, so without a valid
			// license it is unchecked again and the speak flag in Config cleared.
			if (CallConfirmApp.isInvalidLicense(this)) {
				Config.getInstance(this).setSpeak(false);
				((CheckBoxPreference) preference).setChecked(false);
				DialogUtil.showGoProDialog(this);
			}
		} else if (preference.getKey().equals("special_numbers_dialog")) {
			// The t extra selects the list: 0 for special numbers, 1 for the fixed dialing list.
			startActivity(new Intent(this, NumberListActivity.class).putExtra(
					"t", 0));
		} else if (preference.getKey().equals("fdn_dialog")) {
			startActivity(new Intent(this, NumberListActivity.class).putExtra(
					"t", 1));
		} else if (HELP.equals(preference.getKey())) {
			HtmlViewerActivity.showActivity(this, R.raw.user_guide);
		} else if (preference.getKey().equals(APP_PROKEY)) {
			launchOrStartMarketApp(new String[] { getString(R.string.key_package) });
		} else if (preference.getKey().equals(APP_BLACKLIST)) {
			launchOrStartMarketApp(new String[] { "org.baole.app.blacklist",
					"org.baole.app.blacklistpro" });
		} else if (preference.getKey().equals(APP_SECRETBOX)) {
			launchOrStartMarketApp(new String[] { "com.mivavan.secretbox" });
		}
		// Returning false leaves the click unhandled, so the framework goes on with its default
		// handling, such as starting an intent attached to the preference.
		return false;
	}

	// Launches the first installed package, otherwise opens the market page of the first one
	private void launchOrStartMarketApp(String[] pkgs) {

		if (pkgs == null || pkgs.length == 0)
			return;

		PackageManager pm = getPackageManager();
		for (String pkg : pkgs) {
			// A failure for one package is ignored so the next is still tried; for the blacklist
			// pair, if only the pro package is installed it launches, and if neither is, the first
			// one's market page opens.
			try {
				Intent intent = pm.getLaunchIntentForPackage(pkg);
				if (intent != null) {
					startActivity(intent);
					return;
				}
			} catch (Throwable t) {
			}
		}

		DialogUtil.startMarketAppActivity(this, pkgs[0]);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys with no preference on this screen give null and fall through; a ListPreference
		// shows its chosen entry as summary, and the enable key refreshes the widget.
		Preference pref = findPreference(key);
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		} else if ("enable".equals(key)) {
			widget_info.update(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Summaries are filled here for every stored list value because the change listener only
		// catches later edits.
		Map<String, ?> sharedPreferencesMap = getPreferenceScreen()
				.getSharedPreferences().getAll();
		Preference pref;
		for (Entry<String, ?> entry : sharedPreferencesMap.entrySet()) {
			pref = findPreference(entry.getKey());
			if (pref instanceof ListPreference) {
				ListPreference listPref = (ListPreference) pref;
				pref.setSummary(listPref.getEntry());
			}
		}
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so no change callbacks arrive while this screen
		// is paused.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}
}
