package com.mivavan.callconfirm.model;

/**
 * A single call or SMS entry. mType holds the provider's own type value, and mLogType holds one of
 * the LOGTYPE values below.
 */
public class LogItem {

	public int mType;
	
	public String mBody;

	/**
	 * The date the call log occured. See {@link android.provider.CallLog.Calls#DATE}.
	 * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
	 */
	public long mDate;

	/**Kiểu log, có thể là cuộc gọi hoặc tin nhắn*/
	public int mLogType;
	
	/**
	 * These are not final, so they cannot serve as switch case labels.
	 */
	public static int LOGTYPE_CALLLOG = 1;
	public static int LOGTYPE_SMS= 2;
	public static int LOGTYPE_STATUS = 3;

}
