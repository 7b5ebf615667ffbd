/*
 * Signs a user into the chat SDK and prepares local data. The constructors fix the credentials:
 * the password is the MD5 of the numeric id, and the user name comes from
 * Tools.AccountGeneration(clientId, id) or is the given installId. initLogin runs login on a new
 * thread; login ends any current session, logs in, and on success stores the credentials in
 * SingletonApplication, loads groups and conversations, seeds the built-in contacts and reports to
 * the LoginListener.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.applib.utils.Tools;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.calvidor.zzq.hxsdkhelperlib.R;
import com.calvidor.zzq.hxsdkhelperlib.SingletonApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHx {
	private String mUserName;
	private String mPassWord;
	private Context mContext;
	private LoginListener mListener;
	private final String TAG = "LoginHx";

	private Thread mLogInThread;

	public LoginHx(Context mContext, String clientId, int id) {
		this.mContext = mContext;
		// For id 42 the password is Tools.MD5("42"); both constructors derive it the same way.
		this.mPassWord = Tools.MD5(String.valueOf(id));
		this.mUserName = Tools.AccountGeneration(clientId, id);
	}

	public LoginHx(Context mContext, int id, String installId) {
		this.mContext = mContext;
		this.mPassWord = Tools.MD5(String.valueOf(id));
		this.mUserName = installId;
	}

	public void initLogin(final LoginListener listener) {
		// Stored before the thread starts because the runnable reads mListener, not a parameter.
		this.mListener = listener;
		mLogInThread = new Thread(loginRunnable);
		mLogInThread.start();
	}

	private Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			login(mListener);
		}
	};

	public void login(final LoginListener listener) {
		// Logging out first closes any earlier session before the new account logs in.
		DemoHXSDKHelper.getInstance().logout(true,null);
		EMChatManager.getInstance().login(mUserName, mPassWord,
			new EMCallBack() {
				@Override
				public void onSuccess() {
					SingletonApplication.getInstance().setUserName(mUserName);
					SingletonApplication.getInstance().setPassword(mPassWord);
					// If loading or seeding throws, the login is undone with logout and the
					// listener gets loginFail("Exception").
					try {
						//保证进入主页面后本地环信群组和服务器数据同步
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						//处理好友和群组
						initializeContacts();
						listener.loginSucceed(true);

					} catch (Exception e) {
						DemoHXSDKHelper.getInstance().logout(true,null);
						listener.loginFail("Exception");
						return;
					}
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					listener.loginFail(message);
					Log.i("LoginHx", "登陆环信失败！" + "---"
							+ message);
				}
			});
	}

	/**
	 * Builds three fixed pseudo-contacts (application and notification, group chat, robot) keyed
	 * by their Constant IDs, with nicks from string resources, so mContext must be usable. The
	 * same map goes to DemoHXSDKHelper in memory and then to UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();

		// 添加user"申请与通知"
		User newFriends = new User();

		newFriends.setUsername(Constant.NEW_FRIENDS_USERNAME);
		String strChat = mContext.getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put(Constant.NEW_FRIENDS_USERNAME, newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = mContext.getResources().getString(R.string.group_chat);
		groupUser.setUsername(Constant.GROUP_USERNAME);
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put(Constant.GROUP_USERNAME, groupUser);
		// 添加"Robot"
		User robotUser = new User();
		String strRobot = mContext.getResources().getString(R.string.robot_chat);
		robotUser.setUsername(Constant.CHAT_ROBOT);
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put(Constant.CHAT_ROBOT, robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(mContext);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
}
