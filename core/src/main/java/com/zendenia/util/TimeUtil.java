package com.zendenia.util;

import com.zendenia.core.exceptions.AgileException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Waiting, and dates kept as text (to the millisecond, so that they read back unchanged).
 */
public final class TimeUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private TimeUtil() {
	}

	/**
	 * Waits the given milliseconds; an interrupt ends the wait early and stays set on the thread.
	 */
	public static void sleep(long milliseconds) {
		try {
			Thread.sleep(Math.max(0, milliseconds));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static String makeStringFromDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Reads a date written by makeStringFromDate; null or empty text gives the epoch.
	 */
	public static Date makeDateFromString(String text) throws AgileException {
		if (text == null || text.trim().isEmpty()) {
			return new Date(0);
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text.trim());
		} catch (ParseException e) {
			throw new AgileException("Invalid date: " + text, e);
		}
	}
}
