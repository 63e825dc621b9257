/*
 * Drives outgoing calls end to end through the app's receiver and ConfirmationActivity. Each test
 * sets preferences, stored numbers or contacts, dials through AppTestBase.dial, then checks the
 * returned number, the next started activity or the latest toast. confirmation asserts that a call
 * was held and builds the screen from the intent it started. Shaking is tested both through the
 * screen and on ShakeEventListener directly, with accelerometer events fed by hand.
 */
package com.mivavan.callconfirm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.mivavan.callconfirm.activity.ConfirmationActivity;
import com.mivavan.callconfirm.db.ContactHelperSdk5;
import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.model.LogItem;
import com.mivavan.callconfirm.service.ShakeEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class CallTest extends AppTestBase {

	private static final long HOUR = 3600000;

	/**
	 * Each call takes the intent off the queue, so a check that nothing started relies on earlier
	 * intents having been taken.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * A held call returns null from dial and must start the confirmation screen, which is built
	 * from that same intent so it sees the same extras.
	 */
	private ConfirmationActivity confirmation(String number) {
		assertNull(dial(number));
		Intent intent = next();
		assertEquals(ConfirmationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();
	}

	private void assertStarted(String action, String data) {
		Intent intent = next();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	private void assertBlocked(String number) {
		assertNull(dial(number));
		// A blocked call shows the warning toast and starts no activity.
		assertEquals(app.getString(R.string.blocked_warning, number), ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	private static SensorManager sensors(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added only when missing, so repeat calls do not add a second one.
		if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		return manager;
	}

	private static void shake(SensorManager manager, float g, long timestamp) {
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, g * SensorManager.GRAVITY_EARTH })
				.setTimestamp(timestamp).build());
	}

	@Test
	public void theFixedDialingListBlocksACall() {
		db.addNumbers("0900", null, Config.MATCH_START_WITH, false);
		// Confirmation is switched off, yet the fixed dialing list still blocks, so blocking does
		// not depend on that switch.
		config.setEnable(false);
		assertBlocked("0900123");
		assertEquals("0800", dial("0800"));

		addContact("Alice", "5551234", 0);
		// With non-phonebook numbers blocked only the contact passes; turning on the all-numbers
		// flag then blocks the contact too.
		config.setNonPhonebookAsFDN(true);
		assertBlocked("5550000");
		assertEquals("5551234", dial("5551234"));
		config.setAllNumbersAsFDN(true);
		assertBlocked("5551234");
	}

	@Test
	public void aContactIsConfirmedThenItsCallGoesThroughOnce() {
		// With security off the screen asks no code, and the confirm button calls at once.
		put("security", false);
		addContact("Alice", "5551234", 3);
		ConfirmationActivity screen = confirmation("5551234");
		assertEquals("Alice", screen.txt_name.getText().toString());
		assertEquals(PhoneNumberUtils.formatNumber("5551234"), screen.txt_number.getText().toString());
		assertTrue(screen.txt_message1.getText().toString().endsWith(", 3 times"));
		screen.buttonConfirm.performClick();
		assertStarted(Intent.ACTION_CALL, "tel:5551234");
		// Right after a confirmed call the same number goes straight through, but only once: the
		// next dial is held again.
		assertEquals("5551234", dial("5551234"));
		assertNull(next());
		confirmation("5551234");
	}

	@Test
	public void cancelOpensTheDialerAndSmsAMessage() {
		put("security", false);
		confirmation("5551234").buttonCancel.performClick();
		// Cancel hands the number to the dialer instead of dropping it.
		assertStarted(Intent.ACTION_DIAL, "tel:5551234");
		ConfirmationActivity screen = confirmation("5551234");
		assertEquals(View.VISIBLE, screen.buttonSendSMS.getVisibility());
		screen.buttonSendSMS.performClick();
		assertStarted(Intent.ACTION_SENDTO, "smsto:5551234");
	}

	@Test
	public void withSecurityOnlyTheRightCodeCalls() {
		ConfirmationActivity screen = confirmation("5551234");
		assertEquals(View.VISIBLE, screen.edit_password.getVisibility());
		// A wrong code clears the field, shows the toast and starts nothing; 888 is the code that
		// starts the call here.
		screen.edit_password.setText("000");
		screen.buttonConfirm.performClick();
		assertEquals("", screen.edit_password.getText().toString());
		assertEquals(app.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
		assertNull(next());
		screen.edit_password.setText("888");
		screen.buttonConfirm.performClick();
		assertStarted(Intent.ACTION_CALL, "tel:5551234");
	}

	@Test
	public void theSecurityAndSpeechLevelsPickTheNumbers() {
		addContact("Alice", "5551234", 0);
		db.addNumbers("0900", null, Config.MATCH_START_WITH, true);
		// With level_security 1 the code is asked for the contact but not for the special 0900
		// number; with 0 it is the other way round, until phonebook numbers are made special.
		put("level_security", "1");
		assertEquals(View.VISIBLE, confirmation("5551234").edit_password.getVisibility());
		assertEquals(View.GONE, confirmation("0900123").edit_password.getVisibility());
		put("level_security", "0");
		assertEquals(View.GONE, confirmation("5551234").edit_password.getVisibility());
		assertEquals(View.VISIBLE, confirmation("0900123").edit_password.getVisibility());
		config.setPhonebookAsSpecialNumbers(true);
		assertEquals(View.VISIBLE, confirmation("5551234").edit_password.getVisibility());

		config.setSpeak(true);
		// With speech on and level_notification 1, the contact triggers the voice data check but
		// the special number starts nothing.
		put("level_notification", "1");
		confirmation("5551234");
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, next().getAction());
		confirmation("0900123");
		assertNull(next());
	}

	/** The display names of the rows, read by the projection's index as the app's callers read them. */
	private static String names(ContactHelperSdk5 helper, Cursor cursor) {
		// Checks the column order first, so index 5 is read from the projection's own layout.
		assertArrayEquals(helper.getFieldProjection(), cursor.getColumnNames());
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext()) {
			names.append(names.length() == 0 ? "" : ", ").append(cursor.getString(5));
		}
		cursor.close();
		return names.toString();
	}

	@Test
	public void thePhonebookIsListedFilteredAndItsPhotoShown() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		addContact("Anna Lee", "5551001", 0, png.toByteArray());
		addContact("andrew", "5551002", 0);
		addContact("Bob", "5551003", 0);
		addContact("Anna Lee", "5551004", 0);
		ContactHelperSdk5 helper = new ContactHelperSdk5(app);
		// Names sort with uppercase before lowercase and duplicates kept; the filter ignores case,
		// so "an" finds both Anna Lee rows and andrew.
		assertEquals("Anna Lee, Anna Lee, Bob, andrew", names(helper, helper.getContactCursor()));
		assertEquals("Anna Lee, Anna Lee, Bob, andrew", names(helper, helper.queryFilter(null)));
		assertEquals("Anna Lee, Anna Lee, andrew", names(helper, helper.queryFilter("an")));
		assertEquals("Bob", names(helper, helper.queryFilter("b")));

		Bitmap photo = helper.loadPhoto(app, "5551001");
		assertEquals("40x30", photo.getWidth() + "x" + photo.getHeight());
		// A contact without a photo, an unknown number and an empty number each give null.
		for (String number : new String[] { "5551003", "999", "" }) {
			assertNull(number, helper.loadPhoto(app, number));
		}

		ImageView image = confirmation("5551001").img_contact;
		photo = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals("40x30", photo.getWidth() + "x" + photo.getHeight());
		int size = app.getResources().getInteger(R.integer.photo_size);
		// The view is sized from the photo_size resource, not from the 40x30 bitmap.
		assertEquals(size + "x" + size, image.getLayoutParams().width + "x" + image.getLayoutParams().height);
	}

	@Test
	public void theDetailViewListsTheNewestCallsAndMessages() {
		put("security", false);
		// Async tasks run inline, so the history is loaded by the time idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long now = System.currentTimeMillis();
		for (int hours = 1; hours <= 7; hours++) {
			ContentValues call = new ContentValues();
			call.put("number", "5551234");
			call.put("type", CallLog.Calls.OUTGOING_TYPE);
			call.put("date", now - hours * HOUR);
			app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}
		for (long date : new long[] { now - HOUR / 2, now - 8 * HOUR }) {
			ContentValues sms = new ContentValues();
			sms.put("address", "5551234");
			sms.put("date", date);
			app.getContentResolver().insert(Uri.parse("content://sms"), sms);
		}
		ConfirmationActivity screen = confirmation("5551234");
		idle();
		ListAdapter history = screen.list_History.getAdapter();
		// Seven calls and two messages are stored, but only the five newest are listed, mixed by
		// date, with the message from half an hour ago first.
		long[] expected = { now - HOUR / 2, now - HOUR, now - 2 * HOUR, now - 3 * HOUR, now - 4 * HOUR };
		assertEquals(expected.length, history.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((LogItem) history.getItem(i)).mDate);
		}
		assertEquals(LogItem.LOGTYPE_SMS, ((LogItem) history.getItem(0)).mLogType);
	}

	@Test
	public void aShakeConfirms() {
		put("security", false);
		put("shake", true);
		assertNull(dial("5551234"));
		ActivityController<ConfirmationActivity> screen =
				Robolectric.buildActivity(ConfirmationActivity.class, next()).create();
		SensorManager manager = sensors(screen.get());
		screen.start().resume();
		// 1 g is below the 2.5 g threshold of the default level 6, so nothing starts; 3 g passes
		// it.
		shake(manager, 1, 1);
		assertNull(next());
		shake(manager, 3, 2);
		assertStarted(Intent.ACTION_CALL, "tel:5551234");
	}

	@Test
	public void aHigherSensitivityNeedsALighterShakeThatCountsOnce() {
		SensorManager manager = sensors(app);
		final int[] shakes = new int[2];
		// Level 10 gives 1 + (11 - 10) * 0.3 = 1.3 g and level 1 gives 1 + 10 * 0.3 = 4 g.
		ShakeEventListener light = new ShakeEventListener(app, 10);
		ShakeEventListener hard = new ShakeEventListener(app, 1);
		light.setOnShakeListener(() -> shakes[0]++);
		hard.setOnShakeListener(() -> shakes[1]++);
		light.resume();
		hard.resume();
		// 1.5 g reaches only the light listener; 3 g half a second later passes its threshold but
		// falls inside its one-second window, and is under 4 g for the hard one, so the counts are
		// 1 and 0.
		shake(manager, 1.5f, 0);
		shake(manager, 3, 500000000L);
		assertEquals("1, 0", shakes[0] + ", " + shakes[1]);
		// 4.5 g two seconds in counts for both; after light pauses, the last shake reaches only
		// hard, giving 2 and 2.
		shake(manager, 4.5f, 2000000000L);
		light.pause();
		shake(manager, 4.5f, 4000000000L);
		assertEquals("2, 2", shakes[0] + ", " + shakes[1]);
	}

	@Test
	public void theNameIsSpokenInTheChosenLanguage() {
		put("security", false);
		config.setSpeak(true);
		addContact("Alice", "5551234", 0);
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		assertEquals("Alice", speak("5551234").getLastSpokenText());
		put("language", "vi");
		// No availability is added for Vietnamese, so nothing is spoken and the
		// unsupported-language toast shows.
		assertNull(speak("5551234").getLastSpokenText());
		assertEquals(app.getString(R.string.language_not_support), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the confirmation screen, answers its voice data check and starts the engine. */
	private ShadowTextToSpeech speak(String number) {
		ConfirmationActivity screen = confirmation(number);
		// next() is the voice data check that the screen started; answering it with PASS makes the
		// screen create the engine, whose init is then fired by hand.
		shadowOf(screen).receiveResult(next(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return engine;
	}

	@Test
	public void theBypassRulesLetCallsThrough() {
		db.addNumbers("0900", null, Config.MATCH_START_WITH, true);
		put("bypass_unknown_numbers", true);
		// bypass_unknown_numbers lets a non-contact through with no screen; bypass_not_special
		// does the same for numbers off the special list while special ones are held, and
		// bypass_special is the reverse.
		assertEquals("5550000", dial("5550000"));
		assertNull(next());
		put("bypass_unknown_numbers", false);
		put("bypass_not_special", true);
		assertEquals("5550000", dial("5550000"));
		confirmation("0900123");
		put("bypass_not_special", false);
		put("bypass_special", true);
		assertEquals("0900123", dial("0900123"));
		confirmation("5550000");
		put("bluetooth_on", true);
		// With bluetooth_on set and the adapter enabled, the otherwise held number goes through
		// too.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		assertEquals("5550000", dial("5550000"));

		put("bypass_unknown_numbers", true);
		// Started directly with a number that a bypass rule covers, the screen calls at once and
		// finishes during create.
		ConfirmationActivity direct = Robolectric.buildActivity(ConfirmationActivity.class,
				new Intent(app, ConfirmationActivity.class).putExtra("number", "5550000")).create().get();
		assertStarted(Intent.ACTION_CALL, "tel:5550000");
		assertTrue(direct.isFinishing());
	}
}
