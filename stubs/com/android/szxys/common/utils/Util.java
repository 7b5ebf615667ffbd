/*
 * Stand-in for the maker's common library string/date helper (not available). Dates are written and read with one
 * pattern, which sorts as text in time order (milliseconds kept, so records saved within a second keep their order).
 */
package com.android.szxys.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Returns null for null or text not in the pattern. */
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
	}
}
