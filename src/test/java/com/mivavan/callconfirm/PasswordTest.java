/*
 * Drives the password screen under Robolectric in two flows: changing the code, and unlocking the
 * settings when a code is stored. Each test fills the three text fields and clicks OK, then checks
 * whether the screen finished, which toast it showed and which code was stored. In the unlock
 * flow, the request the settings screen starts for a result is opened here, and its result is
 * handed back to see whether settings stays open.
 */
package com.mivavan.callconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivavan.callconfirm.activity.CallConfirmActivity;
import com.mivavan.callconfirm.activity.PasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

	private PasswordActivity password(Intent intent) {
		return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
	}

	private static void submit(Activity activity, String current, String next, String confirm) {
		((EditText) activity.findViewById(R.id.edit_current_password)).setText(current);
		((EditText) activity.findViewById(R.id.edit_new_password)).setText(next);
		((EditText) activity.findViewById(R.id.edit_confirm_password)).setText(confirm);
		activity.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * A refusal keeps the screen open, shows the wrong-code toast and empties the current-code
	 * field, so the next attempt starts blank.
	 */
	private static void assertRefused(Activity activity) {
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_current_password)).getText().toString());
	}

	@Test
	public void changingTheCodeNeedsTheCurrentOneAndTheNewOneTwice() {
		Intent change = new Intent(app, PasswordActivity.class).putExtra(PasswordActivity.ACTION, 2);
		assertEquals("", PasswordActivity.getPassword(app));
		PasswordActivity activity = password(change);
		submit(activity, "111", "1234", "1234");
		assertRefused(activity);
		// This differs from the successful submit below only in the mismatched confirmation, so
		// this refusal comes from the mismatch alone.
		submit(activity, "888", "1234", "4321");
		assertRefused(activity);
		assertEquals("", PasswordActivity.getPassword(app));

		submit(activity, "888", "1234", "1234");
		assertTrue(activity.isFinishing());
		assertEquals("1234", PasswordActivity.getPassword(app));
		// The new code must be readable both through the screen's static getter and through the
		// shared config.
		assertEquals("1234", config.getPassword());
	}

	@Test
	public void aStoredCodeLocksTheSettings() {
		config.setPassword("1234");
		CallConfirmActivity settings = settings();
		IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
		PasswordActivity activity = password(ask.intent);
		// When only the current code is asked for, the new-code field is hidden, and the empty
		// strings passed for it below do not cause a refusal.
		assertEquals(View.GONE, activity.findViewById(R.id.edit_new_password).getVisibility());
		submit(activity, "0000", "", "");
		assertRefused(activity);
		submit(activity, "1234", "", "");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertFalse(settings.isFinishing());

		settings = settings();
		ask = shadowOf(settings).getNextStartedActivityForResult();
		activity = password(ask.intent);
		activity.findViewById(R.id.btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		// Cancelling the prompt finishes the settings screen as well, so the settings cannot be
		// reached without the stored code.
		assertTrue(settings.isFinishing());
	}
}
