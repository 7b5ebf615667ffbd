/* Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMGroup (the SDK is not available): a chat group in memory. */
package com.easemob.chat;

public class EMGroup {
	private String groupId;
	private String groupName;

	/** Nothing asks a group for its owner, so it is not kept. */
	public EMGroup(String owner) {
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/** A group's conversation is named by its group id. */
	public String getUsername() {
		return groupId;
	}
}
