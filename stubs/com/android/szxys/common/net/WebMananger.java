/*
 * Stand-in for the maker's common library network manager (not available): start() opens a worker thread, send()
 * posts the call over HTTP on it (RpcPost, with subCmd, sendIndex and token as query parameters) and
 * reports to the IPlatFormCallBack from that thread; stop() closes the worker. Callers ask for no exchange log.
 */
package com.android.szxys.common.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebMananger {

	private final IPlatFormCallBack mCallBack;
	private ExecutorService mWorker;

	public WebMananger(boolean bLog, IPlatFormCallBack callBack) {
		this.mCallBack = callBack;
	}

	public synchronized void start() {
		mWorker = Executors.newSingleThreadExecutor();
	}

	public synchronized void stop() {
		if (mWorker != null) {
			mWorker.shutdownNow();
			mWorker = null;
		}
	}

	/** A send while the manager is not started is reported through OnSend with -1. */
	public synchronized void send(final String strWebAddress, final long token, final int sendIndex,
			final int bizCode, final int funcCode, final int subCmd, final byte[] data) {
		if (mWorker == null) {
			mCallBack.OnSend(bizCode, sendIndex, funcCode, -1);
			return;
		}
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				RpcPost.Reply reply = RpcPost.post(strWebAddress, "bizCode=" + bizCode + "&funcCode=" + funcCode
						+ "&subCmd=" + subCmd + "&sendIndex=" + sendIndex + "&token=" + token, data);
				mCallBack.OnSend(bizCode, sendIndex, funcCode, reply.code);
				if (reply.code == 0) {
					mCallBack.OnMessage();
					mCallBack.OnReceive(bizCode, sendIndex, funcCode, reply.subCmd, reply.body);
				}
			}
		});
	}
}
