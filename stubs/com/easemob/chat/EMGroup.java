/* Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMGroup (the SDK is not available): a chat group in memory. */
package com.easemob.chat;

public class EMGroup {
	private final String owner;
	private String groupId;
	private String groupName;

	public EMGroup(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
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
