/*
 * Stand-in for the phone's own contacts, call log and SMS providers, which belong to the host
 * and which Robolectric lacks. One SQLite database in memory answers the queries that
 * ContactHelperSdk5 makes; rows come only from insert().
 *   content://com.android.contacts/data          insert a phone row: display_name, data1 (number),
 *                                                data2, data3, times_contacted,
 *                                                last_time_contacted, data15 (photo bytes)
 *   content://com.android.contacts/phone_lookup/N the rows whose number matches N as the phone
 *                                                matches them (the last digits, see min_match)
 *   content://com.android.contacts/data/phones   the phone rows
 *   content://com.android.contacts/contacts/ID/photo  the photo (data15) of row ID
 *   content://call_log/calls                     calls: name, number, type, date
 *   content://sms                                messages: address, body, date, type
 */
package com.mivavan.callconfirm.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

public class PhoneDataProvider extends ContentProvider {

	private static final int DATA = 1, PHONE_LOOKUP = 2, PHONES = 3, PHOTO = 4, CALLS = 5, SMS = 6;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.contacts", "data", DATA);
		MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
		MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
		MATCHER.addURI("call_log", "calls", CALLS);
		MATCHER.addURI("sms", null, SMS);
	}

	private SQLiteDatabase mDb;

	/** Registers the provider under the three authorities, as the host has them. */
	public static void register() {
		Robolectric.setupContentProvider(PhoneDataProvider.class, "com.android.contacts;call_log;sms");
	}

	@Override
	public boolean onCreate() {
		mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, display_name TEXT,"
						+ " data1 TEXT, data2 INTEGER, data3 TEXT, data15 BLOB, photo_id INTEGER,"
						+ " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
						+ " has_phone_number INTEGER DEFAULT 1, min_match TEXT)");
				db.execSQL("CREATE VIEW phone_lookup AS SELECT *, data1 AS number FROM data");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, number TEXT,"
						+ " type INTEGER, date INTEGER)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT,"
						+ " date INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		switch (MATCHER.match(uri)) {
		case PHONE_LOOKUP:
			String minMatch = PhoneNumberUtils.toCallerIDMinMatch(uri.getLastPathSegment());
			return mDb.query("phone_lookup", projection,
					DatabaseUtils.concatenateWhere(selection, "min_match = ?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { minMatch }),
					null, null, sortOrder);
		case PHONES:
			return mDb.query("data", projection, selection, selectionArgs, null, null, sortOrder);
		case PHOTO:
			return mDb.query("data", projection, "_id = ?",
					new String[] { uri.getPathSegments().get(1) }, null, null, null);
		default:
			return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table.equals("data")) {
			values = new ContentValues(values);
			values.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(values.getAsString("data1")));
		}
		return ContentUris.withAppendedId(uri, mDb.insert(table, null, values));
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case DATA:
			return "data";
		case CALLS:
			return "calls";
		case SMS:
			return "sms";
		default:
			throw new IllegalArgumentException("Not answered by this stand-in: " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
