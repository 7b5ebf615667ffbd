/*
 * Reads and writes single values in one private preferences file, choosing the typed accessor from
 * the runtime class of the value or of the default. put and get must agree on the type for a key:
 * a key stored as Integer but read with a Long default makes SharedPreferences throw
 * ClassCastException. Each write commits at once.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用与库共用的SharedPreferences读写工具，数据保存在同一个文件中
 */
public class SharedPreferencesUtils {

	/**
	 * 保存数据的文件名（修改密码页按此文件名保存新密码）
	 */
	public static final String FILE_NAME = "setting_data";

	/**
	 * 按值的类型保存数据（Integer、Boolean、Float、Long，其他按字符串保存）
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other types, such as Double, are stored as their toString text and come back from
			// get only as a String. A null value is stored through putString(null), which Android
			// treats like removing the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit blocks until the write reaches disk.
		editor.commit();
	}

	/**
	 * 读取数据，返回值与默认值同类型
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A String or null default falls through to getString; any other default type is turned
		// into its text, so a Double default returns a String.
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	public static void remove(Context context, String key) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	/**
	 * 保存字符串到指定的文件
	 */
	public static void saveString(Context context, String fileName, String key, String value) {
		// Writes to the named file rather than FILE_NAME, so values saved here are not seen by get
		// unless fileName equals FILE_NAME.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
