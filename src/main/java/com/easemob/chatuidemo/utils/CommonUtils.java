/*
 * Picks the URL scheme constant for the running client from the client type in its configuration.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.applib.controller.Constant;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;

public class CommonUtils {

	/**
	 * 当前客户端的跳转scheme：0 患者端，1 医生端，2 健康小屋
	 */
	public static String getCurrentScheme(Context context) {
		// 1 gives the doctor scheme and 2 the health-hut scheme; any other value, 0 included,
		// falls to the default.
		switch (ClientConfig.getInstance(context).getAppClientType()) {
		case 1:
			return Constant.SCHEME_NETDOCTOR;
		case 2:
			return Constant.SCHEME_NETHEALTHHUT;
		default:
			return Constant.SCHEME_NETHOSPITAL;
		}
	}
}
