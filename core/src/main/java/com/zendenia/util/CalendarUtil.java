package com.zendenia.util;

import com.zendenia.core.exceptions.AgileRuntimeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates and durations as shown in the console; a null date shows as an empty string.
 */
public final class CalendarUtil {

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "HH:mm";

	private CalendarUtil() {
	}

	/**
	 * For example "2010-02-28 01:54:36".
	 */
	public static String formatDateTime(Date date) {
		return format(date, DATE_TIME_FORMAT);
	}

	public static String formatDateyyyymmdd(Date date) {
		return format(date, DATE_FORMAT);
	}

	public static String formatTimeHHMM(Date date) {
		return format(date, TIME_FORMAT);
	}

	/**
	 * A duration in milliseconds as hours:minutes:seconds, for example 330000 gives "00:05:30";
	 * hours go past 24.
	 */
	public static String formatTimePeriod(long milliseconds) {
		String sign = milliseconds < 0 ? "-" : "";
		long seconds = Math.abs(milliseconds) / 1000;
		return String.format("%s%02d:%02d:%02d", sign, seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * Reads a date written by formatDateTime; null or empty text gives null.
	 */
	public static Date parseStringToDate(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT).parse(text.trim());
		} catch (ParseException e) {
			throw new AgileRuntimeException("Invalid date: " + text, e);
		}
	}

	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
