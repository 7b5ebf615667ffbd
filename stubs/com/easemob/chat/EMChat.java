/* Stand-in for the Easemob chat SDK 2.x entry com.easemob.chat.EMChat (the SDK is not available): holds the app key. */
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private String appkey;

	public static EMChat getInstance() {
		return instance;
	}

	public synchronized void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public synchronized String getAppkey() {
		return appkey;
	}
}
