package com.android.szxys.common.request;

import android.os.Handler;
import android.os.Looper;

import com.android.szxys.common.net.RpcPost;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's common request library (not available): a send posts the data over HTTP
 * (notes/PROTOCOL.md) on its own thread, then hands the answer to response() or a failure code to responseCode(),
 * both on the main thread.
 */
public abstract class Request<T> {

	private static final AtomicInteger sendCount = new AtomicInteger();

	protected Request() {
	}

	/** A request made with its address is sent at once; the answer comes later on the main thread. */
	public Request(String strWebAddress, int bizCode, int funcCode, byte[] postData) {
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

	/** An answered send; recvData is null when the reply body was empty. */
	protected abstract void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData);

	/** A failed send: -1 for an I/O failure, else the HTTP status. */
	protected abstract void responseCode(long lErrorCode);
}
