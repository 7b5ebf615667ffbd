/*
 * Persists the outcome of the chat login, as a success flag and a message, in shared preferences.
 * Before any setLoginState call, the reads return false and "".
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

public class HXLoginStateManager {
	
	private final String TAG = "HXLoginStateManager";	
	private Context mContext;
	
	public HXLoginStateManager(Context context){
		mContext = context;
	}
	public void setLoginState(boolean isSuccess,String message){
		// Both values are written on every call, so a later failure overwrites an earlier success
		// message.
		SharedPreferencesUtils.put(mContext, "HXLoginState", isSuccess);
		SharedPreferencesUtils.put(mContext, "loginMsg", message);
	}
	
	public boolean isHXLoginState(){
		return (Boolean) SharedPreferencesUtils.get(mContext, "HXLoginState", false);
	}
	
	public String getLoginMessage(){
		return (String) SharedPreferencesUtils.get(mContext, "loginMsg", "");
	}
}
