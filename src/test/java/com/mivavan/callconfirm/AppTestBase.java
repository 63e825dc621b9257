package com.mivavan.callconfirm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.mivavan.callconfirm.activity.CallConfirmActivity;
import com.mivavan.callconfirm.activity.ConfirmationActivity;
import com.mivavan.callconfirm.db.DbHelper;
import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.stubs.KeyAppStandIn;
import com.mivavan.callconfirm.stubs.PhoneDataProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Starts each test as the app starts, with the host's stand-ins registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected Config config;
	protected DbHelper db;

	@Before
	public void startApp() throws Exception {
		// The app's singletons would keep the previous test's context.
		for (Field field : new Field[] { Config.class.getDeclaredField("instance"),
				DbHelper.class.getDeclaredField("mDbHelper") }) {
			// Set through reflection with setAccessible; once nulled, the next getInstance builds
			// a new object on the current application.
			field.setAccessible(true);
			field.set(null, null);
		}
		// This static flag on ConfirmationActivity also outlives a test, so it is reset along with
		// the singletons.
		ConfirmationActivity.isConfirm = false;
		app = RuntimeEnvironment.getApplication();
		PhoneDataProvider.register();
		KeyAppStandIn.register(app);
		config = Config.getInstance(app);
		db = DbHelper.getInstance(app);
	}

	protected static void idle() {
		// Runs everything queued on the main looper, such as broadcast delivery, so assertions see
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void put(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
	}

	protected void put(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	protected void addContact(String name, String number, int timesContacted) {
		addContact(name, number, timesContacted, null);
	}

	protected void addContact(String name, String number, int timesContacted, byte[] photo) {
		ContentValues values = new ContentValues();
		// Columns go by their raw names: data15 holds the photo bytes and data1 the number.
		values.put("data15", photo);
		values.put("display_name", name);
		values.put("data1", number);
		values.put("times_contacted", timesContacted);
		values.put("last_time_contacted", System.currentTimeMillis() - 3600000);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	protected CallConfirmActivity settings() {
		CallConfirmActivity activity = Robolectric.setupActivity(CallConfirmActivity.class);
		idle();
		return activity;
	}

	protected static void click(PreferenceActivity activity, String key) {
		// performClick runs the preference's click handling, such as starting a list screen, as a
		// tap would.
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
		idle();
	}

	/** Dials as Android does; returns the number that is called, or null when the call is cancelled. */
	protected String dial(String number) {
		// A one-element array lets the anonymous receiver hand back its result.
		final String[] result = new String[1];
		// Sent ordered with the number as initial result data; the app's receivers may change or
		// null it, and this final receiver reads what is left, so null means the call was held or
		// cancelled.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
				.putExtra(Intent.EXTRA_PHONE_NUMBER, number), null, new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, number, null);
		idle();
		return result[0];
	}
}
