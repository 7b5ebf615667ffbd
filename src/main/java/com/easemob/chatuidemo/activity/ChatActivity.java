package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvidor.zzq.hxsdkhelperlib.R;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.Base_Activity;
import com.easemob.applib.controller.Constant;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.adapter.CommonAdapter;
import com.easemob.chatuidemo.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 群聊页面：显示群消息，发送文字消息，环信登录失败时显示登录信息，可添加群成员
 */
public class ChatActivity extends Base_Activity {
	private static final String TAG = "ChatActivity";
	private String groupId;
	private TextView tvTitle;
	private TextView tvLoginMsg;
	private EditText etInput;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private CommonAdapter<EMMessage> adapter;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	//EMCMessageService收到消息后发出此广播，刷新聊天界面
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMessages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		tvTitle = (TextView) findViewById(R.id.chat_title);
		tvLoginMsg = (TextView) findViewById(R.id.chat_login_msg);
		etInput = (EditText) findViewById(R.id.chat_input);
		adapter = new CommonAdapter<EMMessage>(this, messages, R.layout.chat_row_message) {
			@Override
			public void setView(ViewHolder holder, EMMessage item, int position) {
				boolean mine = TextUtils.equals(item.getFrom(), EMChatManager.getInstance().getCurrentUser());
				holder.setText(R.id.chat_row_from, mine ? getString(R.string.chat_me) : item.getFrom());
				holder.setText(R.id.chat_row_time, timeFormat.format(new Date(item.getMsgTime())));
				holder.setText(R.id.chat_row_text, item.getText());
			}
		};
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		findViewById(R.id.chat_add_member).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, SearchUserInfo.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
		});
		registerReceiver(refreshReceiver, new IntentFilter("refresh.message.action"));
		showChat(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showChat(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessages();
	}

	private void showChat(Intent intent) {
		groupId = intent.getStringExtra("groupId");
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		tvTitle.setText(group != null ? group.getGroupName() : groupId);
		Bundle bundle = intent.getBundleExtra(Constant.BUNDLE);
		tvLoginMsg.setText(getString(R.string.chat_login_failed, bundle.getString(Constant.LOGIN_MSG)));
		tvLoginMsg.setVisibility(bundle.getBoolean(Constant.HX_LOGIN_STATE) ? View.GONE : View.VISIBLE);
	}

	private void refreshMessages() {
		messages.clear();
		messages.addAll(EMChatManager.getInstance().getConversation(groupId).getAllMessages());
		adapter.notifyDataSetChanged();
	}

	private void sendText() {
		String text = etInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, R.string.chat_empty_text, Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = new EMMessage(EMChatManager.getInstance().getCurrentUser(), groupId, text);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "消息发送成功");
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, getString(R.string.chat_send_failed, error),
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		etInput.setText("");
		refreshMessages();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
