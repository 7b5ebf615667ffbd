/*
 * Base activity that calls the subclass's refreshMessage whenever a "refresh.message.action"
 * broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy, so
 * subclasses must keep the super calls in both.
 */
package com.calvidor.healthy.hut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.easemob.applib.controller.Base_Activity;

public abstract class MessageActivity extends Base_Activity {

	protected MegBroadcastReceiver mMegBroadcastReceiver = new MegBroadcastReceiver();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册消息广播
		registerMesReceiver();
	}
	
	/**    
	 * @Description  用于子类来刷新消息状态
	 */
	protected abstract void refreshMessage();
	
	/**    
	 * 注册消息广播    
	 */
	protected void registerMesReceiver(){
		IntentFilter filter1 = new IntentFilter("refresh.message.action");
		registerReceiver(mMegBroadcastReceiver, filter1);
	}
	
	protected class MegBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh.message.action")) {
				refreshMessage();
				System.out.println("收到消息广播");
			}
		}	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMegBroadcastReceiver != null) {
			unregisterReceiver(mMegBroadcastReceiver);
		}
	}

}
