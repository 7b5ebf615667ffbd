/*
 * Stand-in for the maker's common library transport (not available), shared by Request and WebMananger: one rpc
 * call as an HTTP POST. The query parameters are appended to the url given, the data is
 * the body (empty when null), and the reply carries its sub-command in the "SubCmd" header.
 */
package com.android.szxys.common.net;

import com.android.szxys.common.log.Logcat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RpcPost {

	private static final String TAG = "RpcPost";

	/** Result of one call: code 0 when answered with HTTP 200, else -1 (I/O failure) or the HTTP status. */
	public static class Reply {
		public long code = -1;
		public int subCmd;
		/** Reply bytes, null when the body is empty. */
		public byte[] body;
	}

	public static Reply post(String strWebAddress, String query, byte[] data) {
		Reply reply = new Reply();
		HttpURLConnection conn = null;
		try {
			String url = strWebAddress + (strWebAddress.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			byte[] body = data == null ? new byte[0] : data;
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				reply.code = status;
				return reply;
			}
			reply.subCmd = Integer.parseInt(conn.getHeaderField("SubCmd"));
			byte[] recv = readAll(conn.getInputStream());
			reply.body = recv.length == 0 ? null : recv;
			reply.code = 0;
		} catch (Exception e) {
			Logcat.e(TAG, "post failed: " + strWebAddress, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return reply;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		in.close();
		return bytes.toByteArray();
	}
}
