/*
 * Stand-in for Baidu Cloud Push's com.baidu.android.pushservice.PushManager (the SDK is not available): startWork
 * binds this app at once and sends the bind result to the app's own PushMessageReceiver as an ACTION_RECEIVE
 * broadcast. The ids follow from the package and the API key, so they stay the same per app.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
	/** Bind error: no API key (callers log in by API key alone). */
	public static final int ERROR_BIND_FAILED = 10001;

	private static final AtomicInteger requests = new AtomicInteger();

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(requests.incrementAndGet()));
		if (apiKey != null && !apiKey.isEmpty()) {
			UUID device = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + apiKey)
					.getBytes(Charset.forName("UTF-8")));
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
			intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(apiKey.hashCode() & Integer.MAX_VALUE));
			intent.putExtra(PushMessageReceiver.EXTRA_USER_ID,
					String.valueOf(device.getLeastSignificantBits() & Long.MAX_VALUE));
			intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID,
					String.valueOf(device.getMostSignificantBits() & Long.MAX_VALUE));
		} else {
			intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_BIND_FAILED);
		}
		context.sendBroadcast(intent);
	}
}
