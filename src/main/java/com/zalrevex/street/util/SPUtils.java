/*
 * Reads and writes settings in one private SharedPreferences file. The typed accessor is chosen
 * from the runtime class of the value or the default, and any other type is stored as its toString
 * text.
 */
package com.zalrevex.street.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value settings kept in one SharedPreferences file; the value type follows the value or default given. */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor e = sp(context).edit();
		// Double and other types fall through to the string branch, so reading them back needs a
		// String or null default.
		if (value instanceof Integer) e.putInt(key, (Integer) value);
		else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
		else if (value instanceof Float) e.putFloat(key, (Float) value);
		else if (value instanceof Long) e.putLong(key, (Long) value);
		else e.putString(key, value == null ? null : value.toString());
		// apply returns at once and writes to disk later; the new value can be read immediately.
		e.apply();
	}

	/** A null or String default reads a String. */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = sp(context);
		// If the key was stored with a different type than the default's, the typed getter throws
		// ClassCastException. For example, putting an Integer and then reading with a Long default
		// throws.
		if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
		if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
		if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
