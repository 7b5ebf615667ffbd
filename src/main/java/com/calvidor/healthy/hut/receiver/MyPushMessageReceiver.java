/*
 * Receives callbacks from Baidu cloud push and turns pass-through messages into stored, announced
 * app messages. A successful bind saves the channel id in shared preferences. A message body is
 * parsed as JSON, and only when it carries "custom_content" is a MessageInfo built from it, using
 * the user and hospital ids kept in preferences. That record is saved through MessageInfoManager,
 * then an ACTION_RECEIVED_MSG broadcast is sent and a sound-only notification is posted. The
 * notification, tag and unbind callbacks only log. mManager is set in onBind, and callNotifySound
 * fills it itself when it is still null.
 */
package com.calvidor.healthy.hut.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.calvidor.healthy.hut.bean.MessageInfo;
import com.calvidor.healthy.hut.manager.MessageInfoManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends
		PushMessageReceiver {

	protected static final String TAG = "MyPushMessageReceiver";
	/**
	 * Action of the extra-free broadcast sent after each saved message, so other components can
	 * register for it and learn that a new message was stored.
	 */
	public static final String ACTION_RECEIVED_MSG = "HealthHut.PushMessage.Received";
	/**
	 * Set in onBind, or on first use by callNotifySound when this instance has not been bound.
	 */
	private NotificationManager mManager;
	
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// An errorCode of 0 means the bind succeeded; only then is the channel id written under
		// "BDChannelId", so a failed bind keeps any earlier value.
		if (errorCode == 0) {
			Log.d(TAG, "百度云推送绑定成功");
			SharedPreferencesUtils.put(context, "BDChannelId", channelId);
		}
		
		// Fetched whether or not the bind succeeded.
		mManager = (NotificationManager) context
				   .getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.i(TAG, messageString);

		// Only the message body is parsed; customContentString is used for logging alone.
		handleBDPushMessage(context, message);
	}

	private void handleBDPushMessage(Context context, String message) {
		if (TextUtils.isEmpty(message)) {
			Log.i(TAG, "Recieved message is null");
			return;
		}
		// Falls back to userid 2 and HospitalID 0 when the keys are absent; the casts need these
		// keys to hold Integer values.
		int userID = (Integer) SharedPreferencesUtils.get(context,
				"userid", 2);
		int hospitalID = (Integer) SharedPreferencesUtils.get(context,
				"HospitalID", 0);
		MessageInfo msgInfo;
		String title;
		String description;
		String customContent;
		JSONObject jo;
		try {
			jo = new JSONObject(message);
			// title and description are read only to log them; a body without "custom_content" is
			// logged and then dropped.
			if (!jo.isNull("title")) {
				title = jo.getString("title");
				Log.i(TAG, "title: " + title);
			}

			if (!jo.isNull("description")) {
				description = jo.getString("description");
				Log.i(TAG, "description: " + description);
			}

			if (!jo.isNull("custom_content")) {
				customContent = jo.getString("custom_content");
				Log.i(TAG, "customContent: " + customContent);

				// jo is reused for the parsed custom content, and each field falls back when it is
				// absent or JSON null. For example {"Id":5} gives id 5, type 0, empty title,
				// content and urls, and a null create time.
				msgInfo = new MessageInfo();
				jo = new JSONObject(customContent);
				msgInfo.setId(!jo.isNull("Id") ? jo.getLong("Id") : 0);
				msgInfo.setUserID(userID);
				msgInfo.setHospitalID(hospitalID);
				msgInfo.setMessageType(!jo.isNull("MessageType") ? jo.getInt("MessageType") : 0);
				// Every new message is stored as unread (0).
				msgInfo.setIsRead(0);
				msgInfo.setMessageTitle(!jo.isNull("MessageTitle") ? jo.getString("MessageTitle") : "");
				msgInfo.setContent(!jo.isNull("Content") ? jo.getString("Content") : "");
				msgInfo.setImageUrl(!jo.isNull("ImageUrl") ? jo.getString("ImageUrl") : "");
				msgInfo.setMessageUrl(!jo.isNull("MessageUrl") ? jo.getString("MessageUrl") : "");
				String strDate = !jo.isNull("CreateTime") ? jo
						.getString("CreateTime") : "";
				// A missing or empty CreateTime becomes null rather than being passed to
				// Tools.parseJsonStrDate.
				msgInfo.setCreateTime(!TextUtils.isEmpty(strDate) ? Tools
						.parseJsonStrDate(strDate) : null);
				// The record is saved before the broadcast goes out, so a listener that reads the
				// store on ACTION_RECEIVED_MSG finds it; the sound comes last.
				MessageInfoManager manger = new MessageInfoManager(context);
				manger.addMessageInfo(msgInfo);
				notifyReceivedMessage(context);
                callNotifySound(context);
			}
		} catch (JSONException e) {
			// Storing comes after all parsing, so any malformed field stops the message before
			// anything is saved, broadcast or sounded.
			e.printStackTrace();
		}
	}
	
	private void notifyReceivedMessage(Context context) {
		Intent intent = new Intent(ACTION_RECEIVED_MSG);
		context.sendBroadcast(intent);
	}

    /**
     * This posts a bare notification with the app's icon, only the default sound and fixed id 1,
     * so each new message replaces the previous one.
     */
    private void callNotifySound(Context context) {
		// onBind may not have run on this instance, so the manager is fetched here when it is
		// missing.
		if (mManager == null){
			mManager = (NotificationManager) context
					   .getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification mNotification = new Notification();
		mNotification.icon = context.getApplicationInfo().icon;
		//只播放默认提示音
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mManager.notify(1, mNotification);
    }
	
	/**
	 * Only logs the click; a JSON error in the custom content is printed and ignored.
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only logs the arrival, handling JSON errors the same way as onNotificationClicked.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The tag callbacks only log their results and change no state.
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * Logs the result only; the stored "BDChannelId" stays in preferences after unbinding.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			Log.d(TAG, "百度云推送解绑成功");
		}
	}

}
