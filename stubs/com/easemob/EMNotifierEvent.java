/*
 * Stand-in for the Easemob chat SDK 2.x event com.easemob.EMNotifierEvent (the SDK is not available):
 * the kind of event and what it carries (an EMMessage, or a List<EMMessage> for offline messages).
 */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage, EventNewCMDMessage, EventDeliveryAck, EventReadAck
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
