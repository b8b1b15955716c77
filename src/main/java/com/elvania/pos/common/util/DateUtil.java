/*
 * Formats, parses and compares times, mostly in the time zone from the cached app config, with
 * America/Los_Angeles as the fallback when the config or its zone is absent. Date patterns take
 * the configured date format's text before its first space and join it with a fixed 12-hour time
 * pattern. Every formatter is a fresh SimpleDateFormat set to the chosen zone. Day boundaries,
 * minute arithmetic and order wait times read the same config, while compareOnlyDates,
 * getDiffInDays and addYear use the device's default zone instead.
 */
package com.elvania.pos.common.util;

import android.content.Context;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtil {

	public static final String FORMAT_MMMDD = "MMM dd";
	public static final String FORMAT_HHmm = "HH:mm";

	public static Calendar getCalendar(Context context) {
		return Calendar.getInstance(getTimeZone(context));
	}

	public static String getDateFormat(Context context) {
		String datePattern = "MM/dd/yyyy hh:mm aa";
		if (RestoAppCache.getAppConfig(context) != null
				&& AppUtil.isNotBlank(RestoAppCache.getAppConfig(context).getDateFormat()))
			datePattern = RestoAppCache.getAppConfig(context).getDateFormat();

		// Keeps only the text before the first space, e.g. "dd-MM-yyyy HH:mm" gives "dd-MM-yyyy";
		// the pattern must contain a space, since indexOf otherwise returns -1 and substring
		// throws.
		return datePattern.substring(0, datePattern.indexOf(" "));
	}

	public static String getTimeFormat() {
		return "hh:mm aa";
	}

	public static TimeZone getTimeZone(Context context) {
		String timeZone = "America/Los_Angeles";
		if (RestoAppCache.getAppConfig(context) != null
				&& !AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getTimeZone()))
			timeZone = RestoAppCache.getAppConfig(context).getTimeZone();
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a mistyped
		// configured zone gives GMT rather than an error.
		return TimeZone.getTimeZone(timeZone);
	}

	public static SimpleDateFormat getSimpleDateFormat(Context context, String pattern) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between callers.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(getTimeZone(context));
		return sdf;
	}

	public static SimpleDateFormat getDateFormatter(Context context) {
		return getSimpleDateFormat(context, getDateFormat(context));
	}

	public static SimpleDateFormat getTimeFormatter(Context context) {
		return getSimpleDateFormat(context, getTimeFormat());
	}

	public static SimpleDateFormat getDateTimeFormatterWithMillisecond(Context context) {
		// Unlike the other date-time patterns, this one uses the 24-hour HH clock with seconds and
		// tenths-style milliseconds instead of the 12-hour time format.
		return getSimpleDateFormat(context, (getDateFormat(context) + " HH:mm:ss.S"));
	}

	public static SimpleDateFormat getDateTimeFormatter(Context context) {
		return getSimpleDateFormat(context, (getDateFormat(context) + " " + getTimeFormat()));
	}

	public static String getDateTimeStr(Context context, long time) {
		return getSimpleDateFormat(context, (getDateFormat(context) + " " + getTimeFormat())).format(new Date(time));
	}

	public static String getDateAndTimeStr(Context context, long time) {
		// A newline separates the date from the time, so the result prints on two lines.
		return getSimpleDateFormat(context, (getDateFormat(context) + "\n" + getTimeFormat())).format(new Date(time));
	}

	public static String getDateTimeStr(Context context, Date date) {
		return getSimpleDateFormat(context, (getDateFormat(context) + " " + getTimeFormat())).format(date);
	}

	public static String getDateStr(Context context, long date) {
		return getSimpleDateFormat(context, (getDateFormat(context))).format(new Date(date));
	}

	public static String getTimeStr(Context context, long time) {
		return getSimpleDateFormat(context, getTimeFormat()).format(new Date(time));
	}

	public static String getTimeStr(Context context, Date time) {
		return getSimpleDateFormat(context, getTimeFormat()).format(time);
	}

	public static String getDayMonthStr(Context context, String pattern, long date) {
		return getSimpleDateFormat(context, pattern).format(new Date(date));
	}

	public static String getDateStr(Context context, Date date) {
		return getSimpleDateFormat(context, (getDateFormat(context))).format(date);
	}

	public static int compareOnlyDates(long date1, long date2) {
		return compareOnlyDates(new Date(date1), new Date(date2));
	}

	/**
	 * Both dates are cut to midnight in the device's default zone, not the configured one, and the
	 * result is only -1, 0 or 1.
	 */
	public static int compareOnlyDates(Date onlyDate1, Date onlyDate2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(onlyDate1);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MILLISECOND, 0);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(onlyDate2);
		c2.set(Calendar.HOUR_OF_DAY, 0);
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		c2.set(Calendar.MILLISECOND, 0);
		if (c1.getTimeInMillis() == c2.getTimeInMillis())
			return 0;
		else if (c1.getTimeInMillis() < c2.getTimeInMillis())
			return -1;
		else
			return 1;
	}

	/**
	 * Positive when date1 is later. A daylight-saving hour between the two days is rounded off.
	 */
	public static int getDiffInDays(Date date1, Date date2) {
		Calendar d1 = Calendar.getInstance();
		d1.setTime(date1);
		d1.set(Calendar.HOUR_OF_DAY, 0);
		d1.set(Calendar.MINUTE, 0);
		d1.set(Calendar.SECOND, 0);
		d1.set(Calendar.MILLISECOND, 0);

		Calendar d2 = Calendar.getInstance();
		d2.setTime(date2);
		d2.set(Calendar.HOUR_OF_DAY, 0);
		d2.set(Calendar.MINUTE, 0);
		d2.set(Calendar.SECOND, 0);
		d2.set(Calendar.MILLISECOND, 0);

		long diff = d1.getTimeInMillis() - d2.getTimeInMillis();
		// Rounding absorbs a daylight-saving shift: two midnights 23 hours apart give 23/24, about
		// 0.96, which rounds to 1.
		return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
	}

	public static long getTodaysStartTime(Context context) {
		Calendar cal = getCalendar(context);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// Start of day is 00:00:00.001, one millisecond after midnight, not midnight itself.
		cal.set(Calendar.MILLISECOND, 1);
		return cal.getTimeInMillis();
	}

	public static long getTodaysEndTime(Context context) {
		Calendar cal = getCalendar(context);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		// MILLISECOND is not set here, so the end time keeps the current instant's milliseconds,
		// anywhere from 23:59:59.000 to 23:59:59.999.
		return cal.getTimeInMillis();
	}

	public static long getStartTimeOfDate(Context context, Date date) {
		Calendar cal = getCalendar(context);
		// setTime replaces the instant but keeps the configured zone, so the hour fields below are
		// applied in that zone.
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 1);
		return cal.getTimeInMillis();
	}

	public static long getEndTimeOfDate(Context context, Date date) {
		Calendar cal = getCalendar(context);
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal.getTimeInMillis();
	}

	public static Calendar getStartTimeCal(Context context, long time) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 1);
		return cal;
	}

	public static Calendar getEndTimeCal(Context context, long time) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal;
	}

	public static int getDayOfYear(Context context, long time) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		// DAY_OF_YEAR starts at 1 and restarts each January, so it is not unique across years.
		return cal.get(Calendar.DAY_OF_YEAR);
	}

	public static Date addMins(Context context, long startTime, int delta) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(startTime);
		cal.add(Calendar.MINUTE, delta);
		return cal.getTime();
	}

	public static Date minusMins(Context context, long startTime, int delta) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(startTime);
		cal.add(Calendar.MINUTE, -delta);
		return cal.getTime();
	}

	public static int getDiffInHour(long time1, long time2) {
		long diff = time1 - time2;
		// TimeUnit conversion truncates toward zero before the int cast, e.g. 90 minutes gives 1
		// hour and -90 minutes gives -1.
		return (int) (TimeUnit.MILLISECONDS.toHours(diff));
	}

	public static int getDiffInMin(long time1, long time2) {
		long diff = time1 - time2;
		return (int) (TimeUnit.MILLISECONDS.toMinutes(diff));
	}

	public static int getDiffInSec(long time1, long time2) {
		long diff = time1 - time2;
		return (int) (TimeUnit.MILLISECONDS.toSeconds(diff));
	}

	public static String getDiffInSeconds(long time1, long time2) {
		// A time1 of zero is shown as "-"; otherwise whole seconds are shown, but any gap under
		// one second or negative prints raw milliseconds, e.g. 1500 gives "1s", 800 gives "800ms"
		// and -2500 gives "-2500ms".
		if (time1 == 0)
			return "-";

		long diffInMillis = time1 - time2;
		long diff = (diffInMillis / 1000);

		String diffStr;
		if (diff <= 0)
			diffStr = diffInMillis + "ms";
		else
			diffStr = diff + "s";

		return diffStr;
	}

	public static String formatDateTime(SimpleDateFormat formatter, long date) {
		return formatter.format(new Date(date));
	}

	public static long getCurrentUpcomingExpDelTime(Context context, String orderType) {
		Date upcomingExpDelTime;
		// "D" uses the dine-in time, "T" the pickup time and any other type the delivery time,
		// each plus 10 minutes, e.g. a pickup time of 20 gives now plus 30 minutes; the app config
		// must be loaded, as it is read without a null check.
		if ("D".equalsIgnoreCase(orderType)) {
			upcomingExpDelTime = DateUtil.addMins(context, new Date().getTime(),
					(RestoAppCache.getAppConfig(context).getOrderDineInTime() + 10));
		} else if ("T".equalsIgnoreCase(orderType)) {
			upcomingExpDelTime = DateUtil.addMins(context, new Date().getTime(),
					(RestoAppCache.getAppConfig(context).getOrderPickupTime() + 10));
		} else {
			upcomingExpDelTime = DateUtil.addMins(context, new Date().getTime(),
					(RestoAppCache.getAppConfig(context).getOrderDeliveryTime() + 10));
		}

		return upcomingExpDelTime.getTime();
	}

	public static int getOrderWaitTime(Context context, String orderType) {
		// The initial 10 is always overwritten by one of the three branches, and unlike
		// getCurrentUpcomingExpDelTime no extra 10 minutes is added.
		int diff = 10;
		if ("D".equalsIgnoreCase(orderType)) {
			diff = RestoAppCache.getAppConfig(context).getOrderDineInTime();
		} else if ("T".equalsIgnoreCase(orderType)) {
			diff = RestoAppCache.getAppConfig(context).getOrderPickupTime();
		} else {
			diff = RestoAppCache.getAppConfig(context).getOrderDeliveryTime();
		}
		return diff;
	}

	public static String convertlongToString(Context context, long time, String timeZoneStr) {

        // Uses a fixed pattern and the given zone ID, ignoring the configured date format and
        // zone; format accepts the long as a Number of epoch milliseconds.
        String pattern = "MM/dd/yyyy hh:mm a";
        SimpleDateFormat sdf = getSimpleDateFormat(context, pattern,timeZoneStr);
        return  sdf.format(time);
	}

	public static SimpleDateFormat getSimpleDateFormat(Context context, String pattern, String timeZoneStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneStr));
        return sdf;
    }

	public static Date getUTCFormattedDateTime(Context context, String datetime){
		Date date = null;
		
		if(AppUtil.isBlankCheckNullStr(datetime))
			return date;
		
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"); 
		df.setTimeZone(TimeZone.getTimeZone("UTC")); 
		// Fractional seconds longer than three digits are cut to three before the Z, e.g.
		// ".123456Z" becomes ".123Z", so the SSSSSS field reads 123 milliseconds rather than
		// 123456.
		datetime = datetime.replaceFirst("(\\.\\d{3})\\d+Z$", "$1Z");
		try {
			date = df.parse(datetime);
		} catch (ParseException e) {
			// On a parse failure the message is shown as a toast and null is returned; blank input
			// returns null earlier, with no toast.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return date;
	}

	public static long getCurrentTime(Context context) {
		// Epoch milliseconds do not depend on a calendar's zone, so this gives the same value
		// whatever zone is configured.
		return Calendar.getInstance(getTimeZone(context)).getTimeInMillis();
	}
	
	public static Date addYear(Date startTime, int yearsToAdd) {
		// Uses the device's default zone, not the configured one.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startTime);
		cal.add(Calendar.YEAR, yearsToAdd);
		return cal.getTime();
	}
	
	public static long getDiffInMilliSeconds(long time1, long time2) {
		return time1 - time2;		
	}
	
}
