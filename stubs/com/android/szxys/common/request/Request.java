/*
 * Stand-in for the maker's common request library (not available): a send posts the data over HTTP
 * (RpcPost) on its own thread, then hands the answer to response() or a failure code to responseCode(),
 * both on the main thread; by default these pass it on to the listeners given with the send.
 */
package com.android.szxys.common.request;

import android.os.Handler;
import android.os.Looper;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.net.RpcPost;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Request<T> {

	private static final AtomicInteger sendCount = new AtomicInteger();

	private ErrorListener mErrorListener;
	private Listener<T> mListener;

	protected Request() {
	}

	/** A request made with its address is sent at once; the answer comes later on the main thread. */
	public Request(String strWebAddress, int bizCode, int funcCode, byte[] postData) {
		send(strWebAddress, bizCode, funcCode, postData);
	}

	/** errorListener may be null; failures are then only logged. */
	public void send(String strWebAddress, int bizCode, int funcCode, byte[] postData,
			ErrorListener errorListener, Listener<T> listener) {
		mErrorListener = errorListener;
		mListener = listener;
		send(strWebAddress, bizCode, funcCode, postData);
	}

	public void send(final String strWebAddress, final int bizCode, final int funcCode, final byte[] postData) {
		final int sendIndex = sendCount.incrementAndGet();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RpcPost.Reply reply = RpcPost.post(strWebAddress,
						"bizCode=" + bizCode + "&funcCode=" + funcCode, postData);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (reply.code == 0) {
							response(bizCode, sendIndex, funcCode, reply.subCmd, reply.body);
						} else {
							responseCode(reply.code);
						}
					}
				});
			}
		}, "Request-" + funcCode).start();
	}

	/** An answered send; recvData is null when the reply body was empty, which goes on with subCmd as the code. */
	protected void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
		if (recvData != null) {
			mListener.onResponse(decode(recvData));
		} else {
			responseCode(subCmd);
		}
	}

	/** A failed send: -1 for an I/O failure, else the HTTP status. */
	protected void responseCode(long lErrorCode) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(lErrorCode);
		} else {
			Logcat.i("Request", "request failed, code " + lErrorCode);
		}
	}

	/** The reply as the listener takes it: the bytes themselves, unless a kind of request reads them otherwise. */
	@SuppressWarnings("unchecked")
	T decode(byte[] recvData) {
		return (T) recvData;
	}
}
