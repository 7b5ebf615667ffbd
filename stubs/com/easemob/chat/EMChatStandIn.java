/*
 * Entry of the in-memory stand-in for the Easemob chat SDK 2.x (the SDK is not available; this class has no
 * counterpart in it). It plays the chat service: tests and the start join groups and deliver messages here.
 * It keeps what the service holds (joined groups, every conversation's messages), so a logout and a new sign-in's
 * loadAllGroups()/loadAllConversations() find them again. Events reach the listeners on the calling thread.
 */
package com.easemob.chat;

import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatStandIn {
	private static final Map<String, EMGroup> joined = new LinkedHashMap<String, EMGroup>();
	private static final Map<String, List<EMMessage>> history = new HashMap<String, List<EMMessage>>();
	private static final Map<String, String> passwords = new HashMap<String, String>();

	/** An account the service knows: a sign-in by this name is refused unless it gives this password. */
	public static synchronized void register(String username, String password) {
		passwords.put(username, password);
	}

	/** Joins this client to a group; it is in EMGroupManager at once and after each loadAllGroups(). */
	public static EMGroup joinGroup(String groupId, String groupName) {
		EMGroup group = new EMGroup(null);
		group.setGroupId(groupId);
		group.setGroupName(groupName);
		synchronized (EMChatStandIn.class) {
			joined.put(groupId, group);
		}
		EMGroupManager.getInstance().add(group);
		return group;
	}

	/** A new message (its "to" is the group id): stored in its conversation, then EventNewMessage. */
	public static void receive(EMMessage message) {
		EMChatManager.getInstance().save(message);
		EMChatManager.getInstance().dispatch(new EMNotifierEvent(Event.EventNewMessage, message));
	}

	/** Messages kept while offline: each stored in its conversation, then one EventOfflineMessage with the list. */
	public static void receiveOffline(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			EMChatManager.getInstance().save(message);
		}
		EMChatManager.getInstance().dispatch(new EMNotifierEvent(Event.EventOfflineMessage, messages));
	}

	/** A pass-through (command) message: not stored, EventNewCMDMessage only. */
	public static void receiveCmd(EMMessage message) {
		EMChatManager.getInstance().dispatch(new EMNotifierEvent(Event.EventNewCMDMessage, message));
	}

	/** The other side's receipt for a sent message: EventReadAck when read, else EventDeliveryAck. */
	public static void acknowledge(EMMessage message, boolean read) {
		EMChatManager.getInstance().dispatch(new EMNotifierEvent(read ? Event.EventReadAck : Event.EventDeliveryAck,
				message));
	}

	/** Forgets everything: accounts, groups, messages, the signed-in user and the listeners. */
	public static void reset() {
		synchronized (EMChatStandIn.class) {
			joined.clear();
			history.clear();
			passwords.clear();
		}
		EMChatManager.getInstance().reset();
		EMGroupManager.getInstance().clear();
	}

	static synchronized String password(String username) {
		return passwords.get(username);
	}

	static synchronized List<EMGroup> joinedGroups() {
		return new ArrayList<EMGroup>(joined.values());
	}

	static synchronized void storeMessage(EMMessage message) {
		List<EMMessage> messages = history.get(message.getTo());
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
			history.put(message.getTo(), messages);
		}
		messages.add(message);
	}

	static synchronized Map<String, List<EMMessage>> history() {
		Map<String, List<EMMessage>> copy = new HashMap<String, List<EMMessage>>();
		for (Map.Entry<String, List<EMMessage>> entry : history.entrySet()) {
			copy.put(entry.getKey(), new ArrayList<EMMessage>(entry.getValue()));
		}
		return copy;
	}
}
