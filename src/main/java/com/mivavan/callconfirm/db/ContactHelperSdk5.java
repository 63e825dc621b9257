/*
 * Reads the device's contacts, call log and SMS store through the ContentResolver of the Context
 * given at construction. The contact list queries return raw cursors sorted by display name. Their
 * column positions follow PEOPLE_PROJECTION, so callers read them by index, and getFieldProjection
 * hands out that same array. Per-number lookups go through PhoneLookup's filter URI to find a
 * contact id, then open that contact's photo stream and decode it into a Bitmap. The two log
 * loaders turn matching rows into LogItem lists, newest first, capped by the caller's limit.
 */
package com.mivavan.callconfirm.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony.Sms;
import android.text.TextUtils;

import com.mivavan.callconfirm.model.ContactDetail;
import com.mivavan.callconfirm.model.LogItem;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactHelperSdk5 {

    final static private String[] projection = new String[]{
            ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};

    private static final String[] CALL_LOGS = new String[]{
            CallLog.Calls._ID, // cursor 0
            CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE, CallLog.Calls.DATE

    };
    private static final String[] SMS_LOGS = new String[]{
            Sms._ID, // cursor 0
            Sms.ADDRESS, Sms.BODY,
            Sms.DATE, Sms.TYPE};

    /**
     * The cursor indexes noted here are what callers of getContactCursor and queryFilter read by,
     * so reordering these entries shifts every index they use.
     */
    private static final String[] PEOPLE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID, // cursor 0
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // cursor 1
            ContactsContract.CommonDataKinds.Phone.TYPE, // cursor 2
            ContactsContract.CommonDataKinds.Phone.NUMBER, // cursor 3
            ContactsContract.CommonDataKinds.Phone.LABEL, // cursor 4
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME // cursor 5
    };

    protected Context ctx;

    public ContactHelperSdk5(Context ctx) {
        this.ctx = ctx;
    }


    public Cursor getContactCursor() {
        ContentResolver cr = ctx.getContentResolver();
        // Rows with a null number are dropped. The Phone content URI yields one row per phone
        // number, so a contact with two numbers appears twice.
        return cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PEOPLE_PROJECTION,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL", null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                + " asc");
    }

    public String[] getFieldProjection() {
        return PEOPLE_PROJECTION;
    }


    /**
     * A null constraint leaves both selection and args null, which returns every phone row.
     * Otherwise both sides are upper-cased and a trailing * makes a case-insensitive prefix match:
     * "an" becomes "AN*" and matches "Anna".
     */
    public Cursor queryFilter(CharSequence constraint) {
        StringBuilder buffer = null;
        String[] args = null;
        if (constraint != null) {
            buffer = new StringBuilder();
            buffer.append("UPPER(");
            buffer.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            buffer.append(") GLOB ?");
            args = new String[]{constraint.toString().toUpperCase() + "*"};
        }

        return ctx.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PEOPLE_PROJECTION,
                        buffer == null ? null : buffer.toString(), args,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " asc");

    }

    /**
     * The returned item always carries the given number, and mInPhoneBook tells whether the lookup
     * found a contact. Only the first matching contact is used, with its fields read by their
     * position in the fields array.
     */
    public ContactDetail getContactDetail(final String number) {
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] fields = new String[]{
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.TIMES_CONTACTED,
                ContactsContract.PhoneLookup.LAST_TIME_CONTACTED,
                ContactsContract.PhoneLookup.HAS_PHONE_NUMBER,
        };

        ContentResolver cr = ctx
                .getContentResolver();
        Cursor c = cr.query(uri, fields, null, null, null);
        ContactDetail item = new ContactDetail();
        item.mNumber = number;
        if (c.moveToFirst()) {
            item.mName = c.getString(1);
            item.mTimesContacted = c.getInt(2);
            item.mLastTimeContact = c.getLong(3);
            item.mInPhoneBook = true;
            // A missing or undecodable photo is swallowed, leaving mPhoto null while the name and
            // contact counts already set are kept.
            try {
                Uri personUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
                try (InputStream is = ContactsContract.Contacts
                        .openContactPhotoInputStream(
                                ctx.getContentResolver(),
                                personUri)) {
                    item.mPhoto = BitmapFactory.decodeStream(is);
                }
            } catch (Throwable th) {
            }

        } else {
            item.mInPhoneBook = false;
        }
        c.close();
        return item;
    }

    /**
     * Matches only rows whose stored number equals address exactly, newest first. The row cap is
     * appended to the sort order because query takes no separate limit; only type and date are
     * copied into each item.
     */
    public ArrayList<LogItem> loadCallLogs(String address, int limit) {

        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, CALL_LOGS,
                CallLog.Calls.NUMBER + "=?", new String[]{address}, CallLog.Calls.DATE
                + " DESC LIMIT " + limit);

        ArrayList<LogItem> logItems = new ArrayList<LogItem>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    LogItem item = new LogItem();
                    item.mLogType = LogItem.LOGTYPE_CALLLOG;
                    // Indexes 3 and 4 are TYPE and DATE in CALL_LOGS, so changing that array's
                    // order changes what is read here.
                    item.mType = cursor.getInt(3);
                    item.mDate = cursor.getLong(4);
                    logItems.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return logItems;
    }

    /**
     * Like loadCallLogs, this returns the newest messages first.
     */
    public ArrayList<LogItem> loadSMSLogs(String address, int limit) {
        // Queries the whole SMS provider rather than a single box, so both received and sent
        // messages to this address match; mType keeps the provider's type value to tell them
        // apart.
        Uri uriSms = Uri.parse("content://sms");

        Cursor cursor = ctx.getContentResolver().query(uriSms,
                SMS_LOGS, Sms.ADDRESS + " = ?",
                new String[]{address}, Sms.DATE + " DESC LIMIT " + limit);
        ArrayList<LogItem> logItems = new ArrayList<LogItem>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    LogItem item = new LogItem();
                    item.mLogType = LogItem.LOGTYPE_SMS;
                    // Indexes 2, 3 and 4 are BODY, DATE and TYPE in SMS_LOGS.
                    item.mBody = cursor.getString(2);
                    item.mDate = cursor.getLong(3);
                    item.mType = cursor.getInt(4);
                    logItems.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // A failure while reading rows is swallowed, so the caller gets whatever items were
            // collected before it.
            ex.fillInStackTrace();
        } finally {
            cursor.close();
        }
        return logItems;
    }

    /**
     * Uses the ctx argument, not the field. Returns null for a null or empty number, when no
     * contact matches, or on any failure; failures are only printed.
     */
    public Bitmap loadPhoto(Context ctx, String num) {
        if (TextUtils.isEmpty(num)) {
            return null;
        }
        try {

            Uri uri1 = Uri
                    .withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(num));
            // The NUMBER = ? selection adds an exact stored-number condition on top of the filter
            // URI lookup, and only the first row's id is used.
            Cursor resultCursor = ctx
                    .getContentResolver()
                    .query(uri1,
                            new String[]{ContactsContract.PhoneLookup._ID},
                            ContactsContract.PhoneLookup.NUMBER + " = ?",
                            new String[]{num}, null);
            try {
                if (resultCursor.moveToFirst()) {
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            resultCursor.getLong(0));
                    try (InputStream is = ContactsContract.Contacts
                            .openContactPhotoInputStream(
                                    ctx.getContentResolver(),
                                    uri)) {
                        return BitmapFactory.decodeStream(is);
                    }
                }
            } finally {
                resultCursor.close();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }
}
