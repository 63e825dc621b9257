/*
 * Starts the app through its launcher entry and prints its preference screen, then optionally
 * dials a number and prints the outcome. The launcher activity is found by querying main/launcher
 * intents limited to the app's own package, then built by class name through its full lifecycle.
 */
package com.mivavan.callconfirm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would, with Robolectric as its host: `mvn -q test -Dtest=Start`
 * prints the launcher screen; with -Dnumber=... it then dials that number and prints what the
 * app did. Not one of the tests.
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first match; if no launcher activity resolves, get(0) throws and the run
		// stops.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		idle();
		System.out.println("== " + activity.getTitle());
		// The cast requires the launcher activity to be a PreferenceActivity, or it throws
		// ClassCastException.
		print(((PreferenceActivity) activity).getPreferenceScreen(), "");

		String number = System.getProperty("number");
		// With no number property, or an empty one, the run ends after printing the screen.
		if (number == null || number.isEmpty()) {
			return;
		}
		System.out.println("== dialling " + number);
		String called = dial(number);
		// A started activity is checked first, so a confirmation screen is reported even when dial
		// returned a number; a null number with no screen counts as blocked.
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null) {
			Activity confirm = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
					started).setup().get();
			System.out.println("confirmation screen: "
					+ ((TextView) confirm.findViewById(R.id.txt_name)).getText() + " / "
					+ ((TextView) confirm.findViewById(R.id.txt_number)).getText());
		} else if (called == null) {
			System.out.println("blocked: " + ShadowToast.getTextOfLatestToast());
		} else {
			System.out.println("let through: the call to " + called + " is placed");
		}
	}

	/**
	 * Walks the tree depth-first, indenting two spaces per level and adding the summary only when
	 * one is set.
	 */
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
