package com.android.szxys.common.request;

import com.android.szxys.common.log.Logcat;

/**
 * Stand-in for the maker's common request library (not available): a request whose reply is handed on as bytes.
 * The shared instance hands every send to a request of its own, so each reply reaches the listeners given with it.
 */
public class BytesRequest extends Request<byte[]> {

	private static final String TAG = "BytesRequest";
	private static BytesRequest mBytesRequest;

	private ErrorListener mErrorListener;
	private Listener<byte[]> mListener;

	public static synchronized BytesRequest getBytesRequestInstance() {
		if (mBytesRequest == null) {
			mBytesRequest = new BytesRequest(null, null);
		}
		return mBytesRequest;
	}

	private BytesRequest(ErrorListener errorListener, Listener<byte[]> listener) {
		mErrorListener = errorListener;
		mListener = listener;
	}

	/** errorListener may be null; failures are then only logged. */
	public void send(String strWebAddress, int bizCode, int funcCode, byte[] postData,
			ErrorListener errorListener, Listener<byte[]> listener) {
		new BytesRequest(errorListener, listener).send(strWebAddress, bizCode, funcCode, postData);
	}

	/** An empty reply goes to the error listener with subCmd as the code. */
	@Override
	protected void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
		if (recvData != null) {
			mListener.onResponse(recvData);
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
