package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 环信帮助类：按保存的服务器环境选App Key，保存联系人，退出登录
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private static DemoHXSDKHelper instance;
	private Map<String, User> contactList;

	public static synchronized DemoHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	/**
	 * 服务器环境保存在"mode"下：official正式、tryout试用、test测试，未保存时按正式环境
	 */
	@Override
	protected String getAppKey(Context context) {
		String mode = (String) SharedPreferencesUtils.get(context, "mode", "official");
		if ("test".equals(mode)) {
			return Constant.KEY_EASEMOB_APP_TEST;
		} else if ("tryout".equals(mode)) {
			return Constant.KEY_EASEMOB_APP_TRYOUT;
		}
		return Constant.KEY_EASEMOB_APP;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出环信登录，清除内存中的联系人
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		contactList = null;
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}
}
