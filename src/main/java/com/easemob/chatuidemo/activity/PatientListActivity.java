/*
 * Loads the members for the configured user id from a web endpoint, shows them with prefix search
 * and a letter sidebar, and routes a tap to a group chat or to GroupListActivity. Three lists
 * share state: mAllPatientList is captured once from the first successful load, mPatientList is
 * the list currently in force (all members or one service pack's members), and mFilterList holds
 * search results drawn from mPatientList. Picking a pack in TariffActivity reloads by pack id, and
 * finish first reverts to all members before it actually closes the screen.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.Base_Activity;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.PatientAdapter;
import com.easemob.chatuidemo.domain.PatientInfo;
import com.easemob.chatuidemo.domain.SrvPack;
import com.easemob.chatuidemo.widget.LetterSidebar;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.GetPatientInfo;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人(会员)列表页面
 * 
 */
public class PatientListActivity extends Base_Activity {

	/**
	 * Used with RESULT_CODE_TARIFF; onActivityResult handles a returned pack only when both codes
	 * match.
	 */
	private static final int REQUEST_CODE_TARIFF = 2;
	public static final int RESULT_CODE_TARIFF = 3;

	private static final String URL_GET_PATIENT_POSTFIX = "/HX/SrvPack/GetPatientBySrvPack";
	private static final String TAG = "PatientListActivity";
	private ListView lvPatient;
	private PatientAdapter mPatientAdapter;
	/**
	 * List currently in force; search filters it, and an empty search shows it again.
	 */
	private List<PatientInfo> mPatientList;
	/**
	 * Full member list, set once from the first non-null load and reused whenever the pack
	 * selection is cleared.
	 */
	private List<PatientInfo> mAllPatientList;
	/**
	 * Reused buffer for search results, cleared before each nonempty search.
	 */
	private List<PatientInfo> mFilterList;
	private LetterSidebar letterSidebar;
	private TextView sidebarTip;
	private EditText etSearchBox;
	private Context mCtx;
	private long mUserId;
	private String mPatientUrl;
	private View progressBar;
	private TextView tvTitle;
	/**
	 * Selected service pack; null means all members are shown.
	 */
	private SrvPack mSrvPack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactlist);
		init();
		initView();
		// loadData shows progressBar, so it must come after initView has looked it up.
		loadData();
	}

	private void init() {
		mCtx = this;
		mUserId = ClientConfig.getInstance(this).getUserid();
		mPatientUrl = ClientConfig.getInstance(this).getWebpaiAddress()
				+ URL_GET_PATIENT_POSTFIX;
		// Starts with no data; rows appear when a load calls update.
		mPatientAdapter = new PatientAdapter(mCtx, null);
	}

	private void initView() {
		int clientType = ClientConfig.getInstance(this).getAppClientType();
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.rlyt_titlebar);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ImageButton ibTariff = (ImageButton) findViewById(R.id.ib_tariff);
		// 按客户端类型设置标题栏样式
		if (clientType == 0) {
			titlebar.setBackgroundResource(R.drawable.ic_title_background);
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
			ibTariff.setVisibility(View.GONE);
		} else if (clientType == 1) {
			titlebar.setBackgroundColor(Color.parseColor("#3AD550"));
			tvTitle.setTextColor(Color.WHITE);
			ivBack.setBackgroundResource(R.drawable.mm_title_back);
			// The tariff button is shown for client types 1 and 2 and hidden for type 0.
			ibTariff.setVisibility(View.VISIBLE);
		} else if (clientType == 2) {
			titlebar.setBackgroundColor(Color.parseColor("#f7f7f8"));
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
			ibTariff.setVisibility(View.VISIBLE);
		}
		progressBar = findViewById(R.id.progress_bar);
		sidebarTip = (TextView) findViewById(R.id.sidebar_tip);
		etSearchBox = (EditText) findViewById(R.id.query);
		etSearchBox.setHint("输入姓名或昵称查询");
		etSearchBox.addTextChangedListener(new searchTextWatcher());
		letterSidebar = (LetterSidebar) findViewById(R.id.cityLetterListView);
		letterSidebar.setOnTouchLetterListener(new SidebarTouchListener());

		lvPatient = (ListView) findViewById(R.id.contact_list);
		lvPatient.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		lvPatient.setAdapter(mPatientAdapter);
		lvPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {

				// The item is read from the adapter, which may hold search results, so the tapped
				// row's own patient is used.
				List<PatientInfo.HxGroup> hxGroup = mPatientAdapter.getItem(
						index).getHxGroups();
				if (hxGroup != null && !hxGroup.isEmpty()) {
					// Exactly one group opens its chat directly; more than one opens
					// GroupListActivity; none, or a null list, only shows a toast.
					if (hxGroup.size() == 1) {
						HXLoginStateManager hxManager = new HXLoginStateManager(
								mCtx);
						String loginMsg = hxManager.getLoginMessage();
						boolean loginState = hxManager.isHXLoginState();
						Intent intent = null;
						intent = new Intent(mCtx, ChatActivity.class);

						intent.putExtra("chatType", 2);
						final String groupId = hxGroup.get(0).getImGroupId();
						// it is group chat
						intent.putExtra("groupId", groupId);
						// GroupCount here is the number of all groups known to EMGroupManager, not
						// just this patient's.
						intent.putExtra("GroupCount", EMGroupManager
								.getInstance().getAllGroups().size());
						Bundle bundle = new Bundle();
						bundle.putBoolean("HXLoginState", loginState);
						bundle.putString("loginMsg", loginMsg);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					} else {
						startActivity(new Intent(mCtx, GroupListActivity.class)
								.putExtra("PatientInfo",
										mPatientAdapter.getItem(index)));
					}

				} else {
					Toast.makeText(mCtx, "该会员没有加入任何群组", Toast.LENGTH_SHORT)
							.show();
				}

			}

		});
	}

	private void loadData() {
		// Pack id 0 is used for the first load, whose result becomes mAllPatientList.
		getPatientData(mUserId, 0);
	}

	private void getPatientData(long dockerId, int spInfoId) {
		// The spinner stays visible until either callback hides it.
		progressBar.setVisibility(View.VISIBLE);
		new GetPatientInfo(this).getPatient(dockerId, spInfoId, mPatientUrl,
				new GetPatientInfo.IGetPatientInfo() {

					@Override
					public void onSuccess(List<PatientInfo> dataList) {
						progressBar.setVisibility(View.GONE);
						// Only the first non-null result fills mAllPatientList; for example, a
						// first load of 30 members followed by a pack load of 5 leaves
						// mPatientList at 5 and mAllPatientList at 30.
						if (dataList != null && mAllPatientList == null) {
							mAllPatientList = new ArrayList<PatientInfo>();
							mAllPatientList.addAll(dataList);
						}
						mPatientList = dataList;
						mPatientAdapter.update(mPatientList);
						if (mSrvPack != null) {
							// The title changes only after a pack load; the first load keeps the
							// layout's title.
							tvTitle.setText(mSrvPack.getName() + "的会员");
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject errorResponse) {
						progressBar.setVisibility(View.GONE);
						// A missing error body is shown as the text "null".
						String error = errorResponse == null ? "null" : errorResponse.toString();
						Log.e(TAG, "statusCode:" + statusCode + "^error:" + error);
						Toast.makeText(mCtx, "获取数据失败，err:" + error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Matching is a case-sensitive prefix test on the name: "张" matches "张三" but not "李张". Empty
	 * text restores mPatientList, and with no list loaded, nonempty text leaves the adapter
	 * unchanged.
	 */
	private void filterPatientList(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (mFilterList == null) {
				mFilterList = new ArrayList<PatientInfo>();
			} else {
				mFilterList.clear();
			}
			if (mPatientList != null) {
				for (int i = 0; i < mPatientList.size(); i++) {
					PatientInfo pi = mPatientList.get(i);
					if (pi.getPatientName().startsWith(str)) {
						mFilterList.add(pi);
					}
				}
				mPatientAdapter.update(mFilterList);
			}
		} else {
			mPatientAdapter.update(mPatientList);
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; the picker's result comes back through
	 * onActivityResult.
	 */
	public void goTariff(View view) {
		startActivityForResult(new Intent(mCtx, TariffActivity.class),
				REQUEST_CODE_TARIFF);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with no data intent is ignored.
		if (requestCode == REQUEST_CODE_TARIFF
				&& resultCode == RESULT_CODE_TARIFF && data != null) {
			mSrvPack = (SrvPack) data.getSerializableExtra("srvPack");
			// A null pack restores the stored full list without a network call.
			if (mSrvPack == null) {
				// 未选择套餐时显示全部会员
				mPatientAdapter.update(mPatientList = mAllPatientList);
				tvTitle.setText("我的会员");
			} else {
				// Reloads members for the chosen pack; onSuccess then sets the list and the pack
				// title.
				getPatientData(mUserId, mSrvPack.getSPInfoID());
			}
		}
	}

	@Override
	public void finish() {
		// Back or finish on a pack view returns to all members and keeps the screen open; only the
		// "我的会员" title lets the activity close.
		if ("我的会员".equals(tvTitle.getText())) {
			super.finish();
		} else {
			mPatientAdapter.update(mPatientList = mAllPatientList);
			tvTitle.setText("我的会员");
		}
	}

	class searchTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so each keystroke filters the list again.
			filterPatientList(s.toString());
		}

	}

	class SidebarTouchListener implements LetterSidebar.OnTouchLetterListener {

		@Override
		public void onTouchLetter(char character) {
			// Scrolls to the first displayed row whose first letter matches; with rows A, A, B,
			// touching B scrolls to position 2.
			if (mPatientList != null) {
				for (int i = 0; i < mPatientAdapter.getCount(); i++) {
					if (character == mPatientAdapter.getItem(i).getFirstLetter()) {
						lvPatient.smoothScrollToPosition(i);
						break;
					}
				}
			}
			// '\uffff' 表示手指已离开侧边栏
			if (character == '\uffff') {
				if (sidebarTip.getVisibility() != View.GONE) {
					sidebarTip.setVisibility(View.GONE);
				}
			} else {
				if (sidebarTip.getVisibility() != View.VISIBLE) {
					sidebarTip.setVisibility(View.VISIBLE);
				}
				// Shows the touched letter as a large tip while the finger stays on the sidebar.
				sidebarTip.setText(character + "");
			}
		}

	}
}
