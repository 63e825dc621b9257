/*
 * Formats a timestamp more coarsely the older it is: clock time within a day, weekday and time
 * within a week, month and day within a year, and the full two-digit-year date beyond that.
 */
package com.mivavan.callconfirm.utils;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MCTimeUtils {
	public static final long DAY = 24*60*60*1000;
	public static final long WEEK = 7*24*60*60*1000;
	public static final long YEAR = 365L*24*60*60*1000;
	
	/**
	 * KK gives hours 0 to 11, paired with the AM/PM marker.
	 */
	public static final DateFormat DAY_FORMAT = new SimpleDateFormat("KK:mm a");
	public static final DateFormat WEEK_FORMAT = new SimpleDateFormat("EEE, KK:mm a");
	public static final DateFormat MONTH_FORMAT = new SimpleDateFormat("MM/dd KK:mm a");
	public static final DateFormat FULL_FORMAT = new SimpleDateFormat("yy/MM/dd KK:mm a");
	
	public static String formatTimeAgo(long time){
		long timeDiff = System.currentTimeMillis() -  time;
		final Date date = new Date(time);
		String timeAgo = null;
		// A time five days ago fails the DAY test and passes WEEK, giving e.g. "Mon, 02:15 PM"; a
		// future time has a negative difference and gets DAY_FORMAT.
		if(timeDiff < DAY){
			timeAgo = DAY_FORMAT.format(date);
		}else if(timeDiff < WEEK){
			timeAgo = WEEK_FORMAT.format(date);
		}else if(timeDiff < YEAR){
			timeAgo = MONTH_FORMAT.format(date);
		}else{
			timeAgo = FULL_FORMAT.format(date);
		}
		return timeAgo;
	}
}
