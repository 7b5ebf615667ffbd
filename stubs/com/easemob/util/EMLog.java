/* Stand-in for the Easemob chat SDK 2.x log helper com.easemob.util.EMLog (the SDK is not available): writes to Logcat. */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
