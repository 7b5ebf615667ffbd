/*
 * Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMMessage (the SDK is not available): a group text
 * message in memory. "to" is the group id, which also names the message's conversation.
 */
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long msgTime = System.currentTimeMillis();
	private boolean delivered;
	private boolean acked;

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public void setAcked(boolean acked) {
		this.acked = acked;
	}

	@Override
	public String toString() {
		return "EMMessage{from=" + from + ", to=" + to + ", time=" + msgTime + ", text=" + text + "}";
	}
}
