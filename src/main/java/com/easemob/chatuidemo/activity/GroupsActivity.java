package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.zzq.hxsdkhelperlib.GroupsTools;
import com.calvidor.zzq.hxsdkhelperlib.R;
import com.easemob.applib.controller.Base_Activity;
import com.easemob.applib.controller.Constant;
import com.easemob.applib.utils.Tools;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.GroupAdapter;

/**
 * 群组页面：已加入的群按最后一条消息时间排序，点击进入群聊
 */
public class GroupsActivity extends Base_Activity {
	private ListView groupListView;
	private TextView tvLoginMsg;
	private boolean loginState;
	private String loginMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups_activity);
		tvLoginMsg = (TextView) findViewById(R.id.groups_login_msg);
		groupListView = (ListView) findViewById(R.id.groups_list);
		groupListView.setEmptyView(findViewById(R.id.groups_empty));
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = (EMGroup) parent.getItemAtPosition(position);
				Tools.goIntoChatActivity(GroupsActivity.this, group.getGroupId(), false, parent.getCount(),
						loginMsg, loginState);
			}
		});
		readLoginState(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readLoginState(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		groupListView.setAdapter(new GroupAdapter(this, 1,
				GroupsTools.getSortGroupsData(EMGroupManager.getInstance().getAllGroups())));
	}

	private void readLoginState(Intent intent) {
		Bundle bundle = intent.getBundleExtra(Constant.BUNDLE);
		loginState = bundle.getBoolean(Constant.HX_LOGIN_STATE);
		loginMsg = bundle.getString(Constant.LOGIN_MSG);
		tvLoginMsg.setText(getString(R.string.chat_login_failed, loginMsg));
		tvLoginMsg.setVisibility(loginState ? View.GONE : View.VISIBLE);
	}
}
