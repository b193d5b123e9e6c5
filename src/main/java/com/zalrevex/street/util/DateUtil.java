package com.zalrevex.street.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date helpers; calendar dates are "yyyy-MM-dd" strings. */
public class DateUtil {
	private static SimpleDateFormat fmt(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		return f;
	}

	private static Calendar day(String date) {
		SimpleDateFormat f = fmt("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		try {
			c.setTime(f.parse(date.trim()));
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date, e);
		}
		return c;
	}

	private static String add(String date, int field, int amount) {
		Calendar c = day(date);
		c.add(field, amount);
		SimpleDateFormat f = fmt("yyyy-MM-dd");
		f.setTimeZone(c.getTimeZone());
		return f.format(c.getTime());
	}

	/** Current time for the list's "last refreshed" label, e.g. "05-01 14:30". */
	public static String getTime() {
		return fmt("MM-dd HH:mm").format(new Date());
	}

	public static String addDays(String date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static String addYears(String date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	/** Whole months from start's month to end's month (0 = same month). */
	public static int getBetweenMonths(String start, String end) {
		Calendar s = day(start), e = day(end);
		return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
	}

	/** Days from start to end (the number of nights). */
	public static int getBetweenDays(String start, String end) {
		return (int) ((day(end).getTimeInMillis() - day(start).getTimeInMillis()) / 86400000L);
	}

	/**
	 * Formats a server time as "yyyy-MM-dd HH:mm". Accepts a Unix timestamp (seconds, or milliseconds
	 * when longer than 11 digits) or a "yyyy-MM-dd HH:mm[:ss]" / "yyyy-MM-dd" string; anything else is
	 * returned unchanged.
	 */
	public static String formatYMD(String time) {
		if (time == null) return null;
		String t = time.trim();
		Date d = null;
		if (t.matches("\\d{1,18}")) {
			long v = Long.parseLong(t);
			d = new Date(t.length() > 11 ? v : v * 1000L);
		} else {
			for (String p : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
				try {
					d = fmt(p).parse(t);
					break;
				} catch (ParseException e) {
					// try the next pattern
				}
			}
		}
		return d == null ? time : fmt("yyyy-MM-dd HH:mm").format(d);
	}
}
