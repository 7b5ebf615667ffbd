/*
 * Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMChatManager (the SDK is not available): sign-in,
 * this client's conversations and event listeners, all in memory. A sign-in succeeds for any non-empty name and
 * password (an account registered in EMChatStandIn only with its password); callbacks run on the calling thread.
 * Incoming messages come from EMChatStandIn.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	public static final int ERROR_NOT_LOGGED_IN = 201;
	public static final int ERROR_INVALID_USER_OR_PASSWORD = 202;

	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "用户名或密码为空");
			return;
		}
		String registered = EMChatStandIn.password(username);
		if (registered != null && !registered.equals(password)) {
			callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "用户名或密码错误");
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Signs out and drops this client's loaded conversations and groups; unbindDeviceToken has no counterpart here. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			conversations.clear();
		}
		EMGroupManager.getInstance().clear();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Loads every conversation the stand-in service holds. */
	public void loadAllConversations() {
		Map<String, List<EMMessage>> history = EMChatStandIn.history();
		synchronized (this) {
			conversations.clear();
			for (Map.Entry<String, List<EMMessage>> entry : history.entrySet()) {
				EMConversation conversation = new EMConversation();
				for (EMMessage message : entry.getValue()) {
					conversation.addMessage(message);
				}
				conversations.put(entry.getKey(), conversation);
			}
		}
	}

	/** The conversation of a group id, made empty on first use. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** Stores the message in its conversation, then reports success, or an error when nobody is signed in. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		save(message);
		if (getCurrentUser() == null) {
			callback.onError(ERROR_NOT_LOGGED_IN, "未登录聊天服务器");
		} else {
			callback.onSuccess();
		}
	}

	void save(EMMessage message) {
		EMChatStandIn.storeMessage(message);
		getConversation(message.getTo()).addMessage(message);
	}

	void dispatch(EMNotifierEvent event) {
		for (EMEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	synchronized void reset() {
		currentUser = null;
		conversations.clear();
		listeners.clear();
	}
}
