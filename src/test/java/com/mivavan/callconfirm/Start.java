package com.mivavan.callconfirm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.TextView;

import com.mivavan.callconfirm.stubs.KeyAppStandIn;
import com.mivavan.callconfirm.stubs.PhoneDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would, with Robolectric as its host: `mvn -q test -Dtest=Start`
 * prints the launcher screen; with -Dnumber=... it then dials that number and prints what the
 * app did. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PhoneDataProvider.register();
		KeyAppStandIn.register(app);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle());
		print(((PreferenceActivity) activity).getPreferenceScreen(), "");

		String number = System.getProperty("number");
		if (number == null || number.isEmpty()) {
			return;
		}
		System.out.println("== dialling " + number);
		final String[] result = new String[1];
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
				.putExtra(Intent.EXTRA_PHONE_NUMBER, number), null, new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			Activity confirm = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
					started).setup().get();
			System.out.println("confirmation screen: "
					+ ((TextView) confirm.findViewById(R.id.txt_name)).getText() + " / "
					+ ((TextView) confirm.findViewById(R.id.txt_number)).getText());
		} else if (result[0] == null) {
			System.out.println("blocked: " + ShadowToast.getTextOfLatestToast());
		} else {
			System.out.println("let through: the call to " + result[0] + " is placed");
		}
	}

	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference pref = group.getPreference(i);
			System.out.println(indent + pref.getTitle()
					+ (pref.getSummary() == null ? "" : ": " + pref.getSummary()));
			if (pref instanceof PreferenceGroup) {
				print((PreferenceGroup) pref, indent + "  ");
			}
		}
	}
}
