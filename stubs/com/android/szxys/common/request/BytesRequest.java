/*
 * Stand-in for the maker's common request library (not available): a request whose reply is handed on as bytes.
 */
package com.android.szxys.common.request;

public class BytesRequest extends Request<byte[]> {

	/** A new request each time, so each reply reaches the listeners given with its send. */
	public static BytesRequest getBytesRequestInstance() {
		return new BytesRequest();
	}
}
