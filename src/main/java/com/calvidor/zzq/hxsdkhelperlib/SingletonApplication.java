package com.calvidor.zzq.hxsdkhelperlib;

import android.app.Application;

/**
 * 库的Application，应用的Application继承它（onCreate中须调用super.onCreate()）
 */
public class SingletonApplication extends Application {

	private static SingletonApplication instance;
	/**
	 * 查找用户的服务地址
	 */
	private String searchUrl;
	/**
	 * 环信登录的用户名和密码
	 */
	private String userName;
	private String password;

	public static SingletonApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
