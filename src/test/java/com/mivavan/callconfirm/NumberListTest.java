/*
 * Exercises NumberListActivity and the DbHelper matching behind it. list opens a list by its "t"
 * extra, and add drives the add dialog as a user would. matches stores one fixed dialing entry,
 * tests a number against it and deletes it again, so the checks never see each other's entries.
 * The last test rewrites the database in a version 1 layout and restarts the app, checking that
 * the old numbers stay on the special list.
 */
package com.mivavan.callconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivavan.callconfirm.activity.CallConfirmActivity;
import com.mivavan.callconfirm.activity.NumberListActivity;
import com.mivavan.callconfirm.model.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NumberListTest extends AppTestBase {

	/**
	 * 0 opens the special list and 1 the fixed dialing list.
	 */
	private NumberListActivity list(int t) {
		return Robolectric.buildActivity(NumberListActivity.class,
				new Intent(app, NumberListActivity.class).putExtra("t", t)).setup().get();
	}

	private static void add(NumberListActivity activity, String number, int match) {
		activity.findViewById(R.id.action_add).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtNumber)).setText(number);
		((Spinner) dialog.findViewById(R.id.spn_match_option)).setSelection(match);
		dialog.findViewById(R.id.btnAdd).performClick();
	}

	private boolean matches(String entry, int match, String number) {
		// The entry goes on the fixed dialing list (false) and is removed by its returned id
		// before the result is returned.
		long id = db.addNumbers(entry, null, match, false);
		boolean result = db.isNumber(number, false);
		db.deleteNumbers(String.valueOf(id), false);
		return result;
	}

	@Test
	public void theSettingsOpenEachListWithItsTitle() {
		CallConfirmActivity settings = settings();
		String[] keys = { "special_numbers_dialog", "fdn_dialog" };
		int[] titles = { R.string.special_numbers, R.string.fixed_dialing_number };
		for (int i = 0; i < keys.length; i++) {
			click(settings, keys[i]);
			NumberListActivity list = Robolectric.buildActivity(NumberListActivity.class,
					shadowOf(settings).getNextStartedActivity()).setup().get();
			assertTrue(((TextView) list.findViewById(R.id.textName)).getText().toString()
					.startsWith(app.getString(titles[i])));
		}
	}

	@Test
	public void anAddedNumberShowsMatchesAndIsDeleted() {
		NumberListActivity special = list(0);
		// The empty entry is refused, so only 0900 ends up in the list.
		add(special, "", Config.MATCH_EXACT);
		add(special, "0900", Config.MATCH_START_WITH);
		ListView view = special.getListView();
		assertEquals(1, view.getAdapter().getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("0900", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(app.getString(R.string.starts_with),
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		assertTrue(db.isNumber("0900123", true));
		// The number is found on the special list only; the fixed dialing list stays empty.
		assertFalse(db.isNumber("0900123", false));
		assertEquals(0, list(1).getListView().getAdapter().getCount());

		// The row's delete icon removes the entry and reloads, so the new adapter is empty.
		row.findViewById(R.id.image_delete).performClick();
		assertEquals(0, special.getListView().getAdapter().getCount());
		assertFalse(db.isNumber("0900123", true));
	}

	@Test
	public void eachMatchKindMatchesAsItSays() {
		// Exact matching ignores the dash in 090-0123.
		assertTrue(matches("0900123", Config.MATCH_EXACT, "090-0123"));
		assertFalse(matches("0900123", Config.MATCH_EXACT, "0900124"));
		assertTrue(matches("0900", Config.MATCH_START_WITH, "0900123"));
		assertFalse(matches("0900", Config.MATCH_START_WITH, "1090"));
		assertTrue(matches("123", Config.MATCH_END_WITH, "0900123"));
		assertFalse(matches("123", Config.MATCH_END_WITH, "1230"));
		assertTrue(matches("001", Config.MATCH_CONTAIN, "0900123"));
		assertFalse(matches("001", Config.MATCH_CONTAIN, "0901"));
		// Not-contain matches when the entry does not occur in the number.
		assertTrue(matches("555", Config.MATCH_NOT_CONTAIN, "0900123"));
		assertFalse(matches("555", Config.MATCH_NOT_CONTAIN, "05551"));
		// An empty number matches nothing.
		assertFalse(db.isNumber("", false));
	}

	@Test
	public void theCheckBoxesSetWhichNumbersCount() {
		NumberListActivity special = list(0);
		assertEquals(View.GONE, special.findViewById(R.id.check_all).getVisibility());
		// On the special list the phonebook box sets only the special-number flag, not the fixed
		// dialing flag that the same box sets on the other list.
		special.findViewById(R.id.check_phonebook).performClick();
		assertTrue(config.isPhonebookAsSpecialNumbers());
		assertFalse(config.isNonPhonebookAsFDN());

		NumberListActivity fdn = list(1);
		assertFalse(((CheckBox) fdn.findViewById(R.id.check_phonebook)).isChecked());
		fdn.findViewById(R.id.check_all).performClick();
		fdn.findViewById(R.id.check_phonebook).performClick();
		assertTrue(config.isAllNumbersAsFDN());
		assertTrue(config.isNonPhonebookAsFDN());
		// A new screen reads its boxes back from Config.
		assertTrue(((CheckBox) list(1).findViewById(R.id.check_all)).isChecked());
	}

	@Test
	public void numbersStoredByVersionOneStayOnTheSpecialList() throws Exception {
		// Closed first so the file can be rewritten beneath the helper.
		db.close();
		SQLiteDatabase old = app.openOrCreateDatabase("callconfirm.db", 0, null);
		old.execSQL("DROP TABLE intercept");
		// Recreated with only number, match and name columns, holding one row with match value 1.
		old.execSQL("CREATE TABLE intercept (_id INTEGER PRIMARY KEY, number TEXT, match INTEGER,"
				+ " name TEXT)");
		old.execSQL("INSERT INTO intercept (number, match) VALUES ('0900', 1)");
		// Marked as version 1, so the next open finds the old schema version.
		old.setVersion(1);
		old.close();
		// startApp clears the singleton, so a new DbHelper opens the rewritten file.
		startApp();
		assertEquals(1, list(0).getListView().getAdapter().getCount());
		assertTrue(db.isNumber("0900123", true));
	}
}
