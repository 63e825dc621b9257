package com.mivavan.callconfirm.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Filled either from the intercept table (mId, mMatch) or from a phonebook lookup (name, photo,
 * contact counts, mInPhoneBook).
 */
public class ContactDetail {
	/**_id cơ sở dữ liệu*/
	public long mId;

	public String mNumber;
	
	public String mName;
	
	/**Danh sách các log đến từ số này*/ 
	public ArrayList<LogItem> mLogs;
	
	public Bitmap mPhoto;
	
	public int mTimesContacted;

	/**
	 * The last time a contact was contacted.
	 * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
	 */
	public long mLastTimeContact; 
	
	public boolean mInPhoneBook;
	public boolean mInSpecialNumber = false;
	/**
	 * Holds one of the Config.MATCH_* values.
	 */
	public int mMatch;
	
	public ContactDetail(){
		
	}
	
	public ContactDetail(String number, String name) {
		mNumber = number;
		mName = name;
	}

	public ContactDetail(long id, String number, String name, int match) {
		mId = id;
		mNumber = number;
		mName = name;
		mMatch = match;
	}
}
