/*
 * Shows the stored user's messages for the stored hospital in a list, or a no-data view when there
 * are none, and keeps it current. A refresh reloads the messages from MessageInfoManager, swaps
 * the list and the empty view, hands the new list to the adapter and asks the main handler to
 * update the unread count. Refresh runs on resume, when the fragment becomes visible after its
 * views exist, and whenever the "HealthHut.PushMessage.Received" broadcast arrives. The receiver
 * is registered in onCreateView and unregistered in onDestroyView, so the two must stay paired.
 * Tapping a row opens its URL in a web view and marks that message read.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvidor.healthy.hut.adapter.MessageAdapter;
import com.calvidor.healthy.hut.bean.MessageInfo;
import com.calvidor.healthy.hut.manager.MessageInfoManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;

import java.util.List;

public class MessageFragment extends Fragment {
	protected static final String TAG = "MessageFragment";
	private int userID;
	private int hospitalID;
	private ListView lvMessage = null;	// 消息列表
	private MessageAdapter mMessageAdapter = null;	// 消息适配器
	private MessageInfoManager mMessageManager = null;	// 消息管理类
	private List<MessageInfo> mMessageList = null;	// 当前消息列表

	private MessageReceiver mReceiver = null;
	private RelativeLayout rlytNoMessage = null;
	/**
	 * Set only after initView has found the views, so a visibility hint that arrives before
	 * onCreateView cannot call refresh on null views.
	 */
	private boolean isPrepared = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 注册广播接收者
		mReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter("HealthHut.PushMessage.Received");
		// Registered on the activity; onDestroyView unregisters this same instance, so a second
		// registration without that call would leak the first.
		getActivity().registerReceiver(mReceiver, filter);
		
		View view = inflater.inflate(R.layout.fragment_message, null);
		initView(view);
		isPrepared = true;
		// 视图创建完成后主动触发一次刷新
		setUserVisibleHint(true);
		return view;
	}
	
	/**
	 * 初始化视图
	 * @param view
	 */
	private void initView(View view) {
		lvMessage = (ListView)view.findViewById(R.id.lv_message);
		rlytNoMessage = (RelativeLayout) view.findViewById(R.id.page_message_nodata_view);
		mMessageManager = new MessageInfoManager(getActivity());
		
		// Falls back to 2 for the user and 0 for the hospital when nothing is stored. These are
		// read only here, so refresh keeps using the IDs from the last initView.
		userID = (Integer) SharedPreferencesUtils.get(getActivity(), "userid", 2);
		hospitalID = (Integer) SharedPreferencesUtils.get(getActivity(), "HospitalID", 0);
		// 获取全部消息记录
		mMessageList = mMessageManager.getAllMessageInfo(userID, hospitalID);
		
		mMessageAdapter = new MessageAdapter(getActivity(), mMessageList);
		lvMessage.setAdapter(mMessageAdapter);
		lvMessage.setOnItemClickListener(mItemClickListener); // item点击事件
		
		// 判断数据是否为空
		if (mMessageList != null && mMessageList.size() > 0) {
			lvMessage.setVisibility(View.VISIBLE);
			rlytNoMessage.setVisibility(View.GONE);
		} else {
			lvMessage.setVisibility(View.GONE);
			rlytNoMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Both conditions are needed, because the hint also fires while the fragment is hidden or
		// before its views exist.
		if (isPrepared && isVisibleToUser) {
			refresh();
		}
	}
	
	/**
	 * 刷新当前页面数据
	 */
	private void refresh() {
		if (mMessageManager == null) {
			mMessageManager = new MessageInfoManager(getActivity());
		}
		
		// 获取全部消息记录
		mMessageList = mMessageManager.getAllMessageInfo(userID, hospitalID);
		
		if (mMessageList != null && mMessageList.size() > 0) {
			lvMessage.setVisibility(View.VISIBLE);
			rlytNoMessage.setVisibility(View.GONE);
		} else {
			lvMessage.setVisibility(View.GONE);
			rlytNoMessage.setVisibility(View.VISIBLE);
		}
		
		// 刷新adapter
		mMessageAdapter.refresh(mMessageList);
		refreshTabNum();
	}
	
	/**
	 * 通知主线程刷新消息数量
	 */
	private void refreshTabNum() {
		// The cast requires the application class to be HealthyApplication; if no main handler is
		// set, the unread count is simply not refreshed.
		Handler mainHandler = ((HealthyApplication) getActivity().getApplication()).getmMainHandler();
		if (mainHandler != null)
			mainHandler.sendEmptyMessage(HealthHutMainActivity.MSG_REFRESH_UNREAD);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}
	
	/**
	 * 广播接收者，收到推送消息广播时刷新页面
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again even though the filter allows only this one.
			if (intent.getAction().equals("HealthHut.PushMessage.Received")) {
				refresh();
			}
		}
	}
	
	/**
	 * item类单击事件监听
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position indexes mMessageList, which matches the adapter only while refresh
			// keeps the two in step.
			Tools.skipIntoWebView(getActivity(), mMessageList.get(position).getMessageUrl());
			
			if (mMessageManager == null) {
				mMessageManager = new MessageInfoManager(getActivity());
			}
			
			//点击了哪条数据，将哪条数据设置为已读
			MessageInfo messageInfo = mMessageList.get(position);
			// This updates only the stored record; the read state shows in the list after the next
			// refresh.
			mMessageManager.setMessageRead(messageInfo.getId(),messageInfo.getUserID(),messageInfo.getHospitalID());
		}
	};
}
