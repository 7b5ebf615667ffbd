/*
 * Stand-in for the maker's common library request-data helper (not available): builds the length-framed bodies
 * the rpc services take (4-byte little-endian length, then that many bytes).
 */
package com.android.szxys.common.utils;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Map;

public class RequestTools {

	/** The map as a UTF-8 JSON object, length-framed. */
	public static byte[] getRequestData(Map<String, String> map) {
		return getRequestBytesForJava(new JSONObject(map).toString().getBytes(Charset.forName("UTF-8")));
	}

	public static byte[] getRequestBytesForJava(byte[] data) {
		byte[] framed = new byte[data.length + 4];
		ByteBuffer.wrap(framed).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).put(data);
		return framed;
	}
}
