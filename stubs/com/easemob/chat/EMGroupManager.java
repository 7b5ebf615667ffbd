/*
 * Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMGroupManager (the SDK is not available): the groups
 * this client has loaded, in memory. Groups are joined through EMChatStandIn.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads every group the stand-in service says this client has joined. */
	public void loadAllGroups() {
		List<EMGroup> joined = EMChatStandIn.joinedGroups();
		synchronized (this) {
			groups.clear();
			for (EMGroup group : joined) {
				groups.put(group.getGroupId(), group);
			}
		}
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	synchronized void add(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	synchronized void clear() {
		groups.clear();
	}
}
