package com.android.szxys.common.request;

import com.android.szxys.common.log.Logcat;

import java.nio.charset.Charset;

/**
 * Stand-in for the maker's common request library (not available): a request whose reply is UTF-8 text. The shared
 * instance hands every send to a request of its own, so each reply reaches the listeners given with its send.
 */
public class StringRequest extends Request<String> {

	private static final String TAG = "StringRequest";
	private static StringRequest mStringRequest;

	private ErrorListener mErrorListener;
	private Listener<String> mListener;

	public static synchronized StringRequest getStringRequestInstance() {
		if (mStringRequest == null) {
			mStringRequest = new StringRequest(null, null);
		}
		return mStringRequest;
	}

	private StringRequest(ErrorListener errorListener, Listener<String> listener) {
		mErrorListener = errorListener;
		mListener = listener;
	}

	/** errorListener may be null; failures are then only logged. */
	public void send(String strWebAddress, int bizCode, int funcCode, byte[] postData,
			ErrorListener errorListener, Listener<String> listener) {
		new StringRequest(errorListener, listener).send(strWebAddress, bizCode, funcCode, postData);
	}

	/** An empty reply goes to the error listener with subCmd as the code. */
	@Override
	protected void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
		if (recvData != null) {
			mListener.onResponse(new String(recvData, Charset.forName("UTF-8")));
		} else {
			responseCode(subCmd);
		}
	}

	@Override
	protected void responseCode(long lErrorCode) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(lErrorCode);
		} else {
			Logcat.i(TAG, "request failed, code " + lErrorCode);
		}
	}
}
