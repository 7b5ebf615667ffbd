/*
 * Background service that listens to chat SDK events: it registers one listener in onCreate and
 * removes it in onDestroy. New and offline messages go to the shared notifier for alerts, delivery
 * and read acks mark the message, and every event, whatever its type, ends with a
 * refresh.message.action broadcast so chat screens can reload. It asks to be restarted sticky and
 * starts itself again from onDestroy.
 */
package com.easemob.applib.controller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

import java.util.List;

public class EMCMessageService extends Service {
	private static final String TAG = "EMCMessageService";
	private EMEventListener eventListener;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		eventListener = new EMEventListener() {
			
			@Override
			public void onEvent(EMNotifierEvent event) {
				// Only single-message events carry an EMMessage; offline events carry a List, so
				// message stays null in that branch.
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					 message = (EMMessage)event.getData();
					 Log.i(TAG,"hx 收到消息了"+message.toString());
				}
				
				switch (event.getEvent()) {
				case EventNewMessage: {
					//通知栏提示新消息
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					break;
				}

				case EventOfflineMessage: {
					EMLog.d(TAG, "received offline messages");
					List<EMMessage> messages = (List<EMMessage>) event.getData();
					HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);

					break;
				}
					
				case EventNewCMDMessage:
				{
					EMLog.d(TAG, "收到透传消息");
				
					break;
				}
				case EventDeliveryAck:
					message.setDelivered(true);
					break;
				case EventReadAck:
					message.setAcked(true);
					break;
					
				default:
					break;
				}
	
				HXSDKHelper.getInstance().getNotifier();
				//提醒chat中chatactivity更新聊天界面
				Intent intent = new Intent("refresh.message.action");
	            sendBroadcast(intent);
				
			}
		};
		
		EMChatManager.getInstance().registerEventListener(eventListener);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		//启动service保持进程存活
		Intent sevice = new Intent(this,EMCMessageService.class);
		startService(sevice);
		super.onDestroy();
	}
}
