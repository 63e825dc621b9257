/*
 * Keeps the app's number lists in one SQLite table, opened writable once through a process-wide
 * singleton. Each row stores a number pattern, a display name, a match mode from Config's MATCH_
 * constants and a type that splits rows into two lists: 0 for the accept list, 1 for the other.
 * addNumbers writes rows, while deleteNumbers and queryNumbers filter by that type. isNumber tests
 * an incoming address against every pattern of one list.
 */
package com.mivavan.callconfirm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.mivavan.callconfirm.model.Config;
import com.mivavan.callconfirm.model.ContactDetail;

import java.util.ArrayList;

public class DbHelper {

    private static DbHelper mDbHelper = null;
    private Context mContext = null;
    private SQLiteDatabase mDb;

	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String MATCH = "match";

	private DbHelper(Context context) {
		mContext = context;
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		mDb = dbHelper.getWritableDatabase();
	}

	/**
	 * The Context from the first call is the one kept; later calls return the same instance
	 * whatever context they pass.
	 */
	public static DbHelper getInstance(Context ctx) {
		if (null == mDbHelper) {
			synchronized (DbHelper.class) {
				mDbHelper = new DbHelper(ctx);
			}
		}
		return mDbHelper;
	}

	/**
	 * Closes the single database handle that every getInstance caller shares.
	 */
	public void close() {
		mDb.close();
	}

	private static final String DATABASE_NAME = "callconfirm.db";
	private static final String TABLE_NAME = "intercept";
	private static final int DATABASE_VERSION = 2;
	private static final String ID = "_id";

	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("CREATE TABLE if not exists " + TABLE_NAME
					+ " (");
			queryBuilder.append(ID + " INTEGER PRIMARY KEY,");
			queryBuilder.append(DbHelper.NUMBER + " TEXT,");
			queryBuilder.append(MATCH + " INTEGER,");
			queryBuilder.append(TYPE + " INTEGER,");
			queryBuilder.append(NAME + " TEXT");
			queryBuilder.append(");");

			db.execSQL(queryBuilder.toString());
		}

		/**
		 * Only version 1 lacked the type column, because onCreate already builds it. Upgraded rows
		 * get type 0, so they stay on the accept list.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion == 1) {
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + TYPE
						+ " INTEGER DEFAULT 0");
			}
		}
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. Duplicates are not checked, so the same
	 * number can be stored twice.
	 */
	public long addNumbers(String number, String name, int match,
			boolean isAcceptList) {

		ContentValues cv = new ContentValues();
		cv.put(DbHelper.NUMBER, number);
		cv.put(DbHelper.NAME, name);
		cv.put(DbHelper.TYPE, isAcceptList ? 0 : 1);
		cv.put(DbHelper.MATCH, match);
		return mDb.insert(TABLE_NAME, null, cv);
	}

	/**
	 * id is the row's _id. Because of the type filter, an id belonging to the other list deletes
	 * nothing.
	 */
	public void deleteNumbers(String id, boolean isAcceptList) {
		mDb.delete(
				TABLE_NAME,
				ID + "=? AND " + TYPE + (isAcceptList ? " <> 1" : " = 1"),
				new String[] { id });
	}

	/**
	 * Any type other than 1 counts as the accept list, matching deleteNumbers. Rows are ordered by
	 * _id, so asc gives the oldest entries first. Columns are read by their position 0 to 3 in the
	 * select list.
	 */
	public ArrayList<ContactDetail> queryNumbers(boolean isAcceptList, boolean asc) {
		String query = "select " + "_id,number,name,match"
				+ " from intercept WHERE type"
				+ (isAcceptList ? " <> 1" : " = 1");

		query += (asc ? " ORDER BY (" + ID + ") ASC " : " ORDER BY ("
				+ ID + ") DESC ");

		Cursor c = mDb.rawQuery(query, null);
		ArrayList<ContactDetail> result = new ArrayList<ContactDetail>();
		try {
			if (c.moveToFirst()) {
				do {
					ContactDetail entry = new ContactDetail();
					entry.mId = c.getInt(0);
					entry.mNumber = c.getString(1);
					entry.mName = c.getString(2);
					entry.mMatch = c.getInt(3);
					result.add(entry);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * The first matching pattern wins, and a null or empty address never matches. With
	 * MATCH_START_WITH and pattern "090", the address "0901234" matches; with MATCH_NOT_CONTAIN,
	 * the same pattern matches any address lacking "090". Unknown match modes fall through to
	 * PhoneNumberUtils.compare, like exact matching.
	 */
	public boolean isNumber(String address, boolean isAcceptList) {
		if (!TextUtils.isEmpty(address)) {
			ArrayList<ContactDetail> contacts = queryNumbers(isAcceptList, true);
			for (ContactDetail item : contacts) {
				switch (item.mMatch) {
				case Config.MATCH_START_WITH:
					if (address.startsWith(item.mNumber)) {
						return true;
					}
					break;
				case Config.MATCH_END_WITH:
					if (address.endsWith(item.mNumber)) {
						return true;
					}
					break;
				case Config.MATCH_CONTAIN:
					if (address.contains(item.mNumber)) {
						return true;
					}
					break;
				case Config.MATCH_NOT_CONTAIN:
					if (!address.contains(item.mNumber)) {
						return true;
					}
					break;
				case Config.MATCH_EXACT:
				default:
					if (PhoneNumberUtils.compare(address, item.mNumber)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
