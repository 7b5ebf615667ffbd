/*
 * Stand-in for the maker's common request library (not available): a request whose reply is UTF-8 text.
 */
package com.android.szxys.common.request;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

	/** A new request each time, so each reply reaches the listeners given with its send. */
	public static StringRequest getStringRequestInstance() {
		return new StringRequest();
	}

	@Override
	String decode(byte[] recvData) {
		return new String(recvData, Charset.forName("UTF-8"));
	}
}
