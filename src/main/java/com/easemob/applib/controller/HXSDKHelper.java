package com.easemob.applib.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.calvidor.zzq.hxsdkhelperlib.R;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 环信初始化和新消息通知栏提示
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me;
	private HXNotifier notifier;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 应用启动时调用：设置环信App Key，准备通知栏提示
	 */
	public synchronized void onInit(Context context) {
		Context appContext = context.getApplicationContext();
		EMChat.getInstance().setAppkey(getAppKey(appContext));
		notifier = new HXNotifier(appContext);
	}

	protected abstract String getAppKey(Context context);

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 新消息通知：上次清除后只来了一条时显示发送人和内容，多条时显示条数
	 */
	public static class HXNotifier {
		private static final int NOTIFY_ID = 0x0341;
		private final Context appContext;
		private final NotificationManager manager;
		private int newCount;

		HXNotifier(Context appContext) {
			this.appContext = appContext;
			manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		/** 清除通知栏提示（进入页面时） */
		public synchronized void reset() {
			newCount = 0;
			manager.cancel(NOTIFY_ID);
		}

		public synchronized void onNewMsg(EMMessage message) {
			newCount++;
			show(message);
		}

		public synchronized void onNewMesg(List<EMMessage> messages) {
			if (messages.isEmpty()) {
				return;
			}
			newCount += messages.size();
			show(messages.get(messages.size() - 1));
		}

		private void show(EMMessage last) {
			String text = newCount == 1
					? appContext.getString(R.string.chat_notify_one, last.getFrom(), last.getText())
					: appContext.getString(R.string.chat_notify_many, newCount);
			Notification.Builder builder = new Notification.Builder(appContext);
			builder.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(appContext.getString(R.string.chat_notify_title))
					.setContentText(text)
					.setTicker(text)
					.setNumber(newCount)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis());
			manager.notify(NOTIFY_ID, builder.build());
		}
	}
}
