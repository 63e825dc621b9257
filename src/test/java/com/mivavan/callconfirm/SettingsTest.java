/*
 * Checks the settings screen through Robolectric: preference keys, list summaries, the seek-bar
 * dialog, the help and change-log pages, the licence flag, locked pro features, and links to other
 * apps. Each test opens the screen, acts on a preference by its key, then reads the shared config,
 * the latest dialog or toast, or the next intent the screen started. idle() runs after dialog
 * button clicks, before the result is read.
 */
package com.mivavan.callconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.mivavan.callconfirm.activity.CallConfirmActivity;
import com.mivavan.callconfirm.activity.HtmlViewerActivity;
import com.mivavan.common.utils.LicenseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class SettingsTest extends AppTestBase {

	@Test
	public void everyKeyIsThereAndAListChoiceShowsInItsSummary() {
		CallConfirmActivity settings = settings();
		// Every key listed must resolve to a preference, or the assertion fails and names the
		// missing key.
		for (String key : new String[] { "enable", "enable_fdn", "security", "speak_out", "shake",
				"bluetooth_on", "bypass_unknown_numbers", "bypass_not_special", "bypass_special",
				"big_photo", "level_security", "level_notification", "view_mode", "language",
				"log_history", "shake_sensitive" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		ListPreference level = (ListPreference) settings.findPreference("level_security");
		assertEquals(app.getString(R.string.all_numbers), level.getSummary());
		// Setting the value "0" both switches the summary to the special-numbers text and stores
		// security level 0 in the config; the default summary is the all-numbers text.
		level.setValue("0");
		assertEquals(app.getString(R.string.special_numbers), level.getSummary());
		assertEquals(0, config.getSecurityLevel());
	}

	@Test
	public void shakeSensitivityIsStoredAsAnInt() {
		CallConfirmActivity settings = settings();
		click(settings, "shake_sensitive");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = dialog.findViewById(R.id.seek_bar);
		// The bar is zero-based and the stored level is one-based: progress 9 becomes level 10
		// once the positive button is clicked.
		assertEquals(config.getShakeSensitiveLevel(), bar.getProgress() + 1);
		bar.setProgress(9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(10, config.getShakeSensitiveLevel());
	}

	@Test
	public void helpOpensTheGuide() {
		CallConfirmActivity settings = settings();
		click(settings, "help");
		HtmlViewerActivity guide = Robolectric.buildActivity(HtmlViewerActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		String html = shadowOf((WebView) guide.findViewById(R.id.webView1))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Shake to call"));
	}

	@Test
	public void changeLogShowsOncePerVersion() {
		CallConfirmActivity settings = settings();
		// The first call with version 3 starts the viewer; a second call with the same version
		// starts nothing.
		HtmlViewerActivity.showAsChangeLogActivity(settings, R.raw.user_guide, 3);
		assertNotNull(shadowOf(settings).getNextStartedActivity());
		HtmlViewerActivity.showAsChangeLogActivity(settings, R.raw.user_guide, 3);
		assertNull(shadowOf(settings).getNextStartedActivity());
		// The overload with a key returns true when it shows the page and false when that version
		// was already shown, and it starts the viewer for a result using the last argument, 7, as
		// the request code.
		assertTrue(HtmlViewerActivity.showAsChangeLogActivity(settings, R.raw.user_guide, "k", 4, 7));
		assertFalse(HtmlViewerActivity.showAsChangeLogActivity(settings, R.raw.user_guide, "k", 4, 7));
		assertEquals(7, shadowOf(settings).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void theKeyAppRejectsTheLicenceCheck() {
		// The flag reads invalid at first; once set to valid it reads valid, but opening the
		// settings screen turns it back to invalid.
		assertTrue(CallConfirmApp.isInvalidLicense(app));
		LicenseUtil.setLicenseStatus(app, R.string.license_status_key, LicenseUtil.LICENSE_STATUS_VALID);
		assertFalse(CallConfirmApp.isInvalidLicense(app));
		settings();
		assertTrue(CallConfirmApp.isInvalidLicense(app));
	}

	@Test
	public void lockedFeaturesShowTheGoProDialogThatOpensTheStore() {
		CallConfirmActivity settings = settings();
		// A locked option stays off in both the config and the checkbox, and a dialog is shown in
		// place of the change.
		click(settings, "speak_out");
		assertFalse(config.isSpeak());
		assertFalse(((CheckBoxPreference) settings.findPreference("speak_out")).isChecked());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		click(settings, "pass_dialog");
		// This preference starts nothing by itself; it only shows the pro prompt, and that
		// prompt's positive button opens the store page of the key package.
		assertNull(shadowOf(settings).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.pro_alert), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getString(R.string.key_package), store.getDataString());
	}

	@Test
	public void linksLaunchAnInstalledAppElseOpenItsStorePage() {
		CallConfirmActivity settings = settings();
		// With nothing installed to handle it, the link opens the store page for the package id.
		click(settings, "app_blacklist");
		assertEquals("market://details?id=org.baole.app.blacklist",
				shadowOf(settings).getNextStartedActivity().getDataString());

		// The installed package differs from the store id above, yet once it has a launcher
		// activity the same click launches that component directly.
		ComponentName installed = new ComponentName("org.baole.app.blacklistpro", "org.baole.Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(installed);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(installed, launcher);
		click(settings, "app_blacklist");
		assertEquals(installed, shadowOf(settings).getNextStartedActivity().getComponent());
	}
}
