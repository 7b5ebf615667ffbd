/*
 * Builds a list of chat groups from the PatientInfo passed in the launching intent, shows them in
 * a ListView that a search box can filter, and opens a group chat when a row is tapped. init must
 * run before initView, because initView binds groupAdapter and reads mPatientInfo, both of which
 * init sets. Each tap sends ChatActivity chat type 2, the row's group id, the group count and a
 * bundle holding the current login state and message.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.Base_Activity;
import com.easemob.chat.EMGroup;
import com.easemob.chatuidemo.adapter.GroupAdapter;
import com.easemob.chatuidemo.domain.PatientInfo;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表页面
 * 
 */
public class GroupListActivity extends Base_Activity {
	public static final String TAG = "GroupsActivity";
	private GroupAdapter groupAdapter;
	private InputMethodManager inputMethodManager;
	private Context mCtx;
	private EditText query;
	private ImageButton clearSearch;
	/**
	 * Groups built locally in init; this list is handed to the adapter and its size is sent as
	 * GroupCount.
	 */
	protected List<EMGroup> grouplist;
	private PatientInfo mPatientInfo;
	private ListView groupListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups_new);
		// The order matters: init creates groupAdapter, which initView then sets on the ListView.
		init();
		initView();
	}

	private void init() {
		mCtx = this;
		// The extra may be absent; the group list then stays empty and the title keeps whatever
		// the layout sets.
		mPatientInfo = (PatientInfo) getIntent().getSerializableExtra(
				"PatientInfo");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		grouplist = new ArrayList<EMGroup>();
		// Owner id passed to every EMGroup constructor: the configured user id with the "doc_"
		// prefix.
		String baseId = "doc_" + ClientConfig.getInstance(this).getUserid();
		if (mPatientInfo != null && mPatientInfo.getHxGroups() != null) {
			List<PatientInfo.HxGroup> hxGroups = mPatientInfo.getHxGroups();
			// Each HxGroup becomes one EMGroup in the same order, so a patient with two HxGroups
			// gives two rows.
			for (int i = 0; i < hxGroups.size(); i++) {
				EMGroup group = new EMGroup(baseId);
				group.setGroupId(hxGroups.get(i).getImGroupId());
				group.setGroupName(hxGroups.get(i).getGroupName());
				grouplist.add(group);
			}
		}
		groupAdapter = new GroupAdapter(this, 1, grouplist);
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.rlyt_titlebar);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ImageButton ibContacts = (ImageButton) findViewById(R.id.ib_contacts);
		int clientType = ClientConfig.getInstance(this).getAppClientType();
		// 按客户端类型设置标题栏样式
		if (clientType == 0) {
			titlebar.setBackgroundResource(R.drawable.ic_title_background);
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
			// The contacts button is hidden for client types 0, 1 and 2; any other type leaves the
			// title bar as the layout defines it.
			ibContacts.setVisibility(View.GONE);
		} else if (clientType == 1) {
			titlebar.setBackgroundColor(Color.parseColor("#3AD550"));
			tvTitle.setTextColor(Color.WHITE);
			ivBack.setBackgroundResource(R.drawable.mm_title_back);
			ibContacts.setVisibility(View.GONE);
		} else if (clientType == 2) {
			titlebar.setBackgroundColor(Color.parseColor("#f7f7f8"));
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
			ibContacts.setVisibility(View.GONE);
		}
		if (mPatientInfo != null) {
			tvTitle.setText(mPatientInfo.getPatientName() + "群列表");
		}
		groupListView = (ListView) findViewById(R.id.list);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The login state is read fresh on every tap, so the chat screen gets the state at
				// the moment of the tap.
				HXLoginStateManager hxManager = new HXLoginStateManager(mCtx);
				String loginMsg = hxManager.getLoginMessage();
				boolean loginState = hxManager.isHXLoginState();
				Intent intent = null;
				intent = new Intent(mCtx, ChatActivity.class);

				intent.putExtra("chatType", 2);
				// The id is read through the adapter, the same source the ListView displays,
				// rather than from grouplist by index.
				final String groupId = groupAdapter.getItem(position)
						.getGroupId();
				// it is group chat
				intent.putExtra("groupId", groupId);
				// This is the size of the whole unfiltered group list, whatever the search box
				// holds.
				intent.putExtra("GroupCount", grouplist.size());
				Bundle bundle = new Bundle();
				bundle.putBoolean("HXLoginState", loginState);
				bundle.putString("loginMsg", loginMsg);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

		});

		groupListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched while a view has focus, unless the
				// soft input state is already hidden; returning false lets the ListView still
				// handle scrolling and clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		initSearchBox();
	}

	/**
	 * 搜索框初始化
	 */
	private void initSearchBox() {
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (groupAdapter != null) {
					// Filters on every keystroke; the clear button is visible only while the box
					// holds text.
					groupAdapter.getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides the clear button.
				query.getText().clear();
			}
		});
	}
}
