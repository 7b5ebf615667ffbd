/*
 * Stand-in for the maker's common library log helper (not available): passes every line to android.util.Log.
 */
package com.android.szxys.common.log;

import android.util.Log;

public class Logcat {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
