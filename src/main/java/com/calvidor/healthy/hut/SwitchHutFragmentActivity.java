/*
 * Shows a list of workstations fetched over the network, five per page, with a "load more" footer
 * and a local name filter. onCreate reads url and userid from the intent extras, builds the views,
 * then sends a request whose response is parsed into mData; the first page is put in showData and
 * a DEFAULT_DATA message replaces the fragment with one built from it. Each "more" tap advances
 * the static pageNum and, after a one-second delay, appends the next page to showData. A search
 * empties showData and pages through searchResultData instead. List state is shared through fields
 * and reaches the screen only through mHandler messages.
 */
package com.calvidor.healthy.hut;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.Base_Activity;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.request.StringRequest;
import com.android.szxys.common.utils.RequestTools;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.bean.HutData;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.utils.ParseTools;
import com.calvidor.healthy.hut.utils.ScreenUtils;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作站切换
 */
public class SwitchHutFragmentActivity extends Base_Activity implements View.OnClickListener {

	private static final String TAG = "SwitchHutFragmentActivity";
	/**
	 * Both codes are passed to StringRequest.send in initNetWorkData together with the url and the
	 * encoded request body.
	 */
	private static final int BIZ_CODE = 10;
	private static final int FUNC_CODE = 1531;
	/**
	 * Static default that initParameter overwrites from the intent extras; it is also handed to
	 * every fragment in its arguments.
	 */
	private static String url = "http://172.18.14.29:9000/";
	private ImageView backButton;
	private EditText searchContent;
	private ImageView searchButton;
	private TextView title;
	private StringRequest request;
	private FrameLayout fLayout;
	private List<HutData> mData;
	private static final int DEFAULT_DATA = 0;
	private static final int SEARCH_DATA = 1;
	/**
	 * Static, so the page survives across instances of this activity; onDestroy and search reset
	 * it to 0, and refreshNextPage wraps it to 0 when its first index lies past the end of the
	 * list.
	 */
	private static int pageNum = 0;
	/**
	 * Overwritten from the "userid" extra; it is sent as DrID in the request and passed to the
	 * fragment.
	 */
	public int userId = 2;
	// 默认数据
	private List<HutData> showData = null;
	// 搜索结果数据
	private List<HutData> searchResultData = null;
	private ImageView progressImg;
	private TextView id_fragment_more;
	private LinearLayout progressButton;
	/**
	 * Set while a delayed "load more" is pending so repeated taps in that one second do not queue
	 * extra pages.
	 */
	private boolean isClick = false;
	/**
	 * Once a search has run it stays true, so later "more" taps page through searchResultData
	 * rather than mData.
	 */
	private boolean isSearch = false;
	private RelativeLayout mRelativeLayout;

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the activity.
	 * DEFAULT_DATA redraws the fragment from showData; SEARCH_DATA starts a fresh accumulated list
	 * and loads the first page of search results into it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DEFAULT_DATA:
				initFragment(showData);
				break;
			case SEARCH_DATA:
				showData = new ArrayList<HutData>();
				refreshNextPage();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);

		initParameter();
		initView();
		initNetWorkData();
	}

	/**
	 * 友盟，在页面终止调用，必须和onResume成对使用，否则影响页面时间统计的准确度！
	 * 
	 * */
	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPause(this);
	}

	/***
	 * 友盟，在页面开始调用，必须和onPause成对使用，否则影响页面时间统计的准确度！
	 * 
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
	}

	/**
	 * 按下返回键时将任务移到后台，而不是关闭页面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the key-down of Back is consumed; the key-up and all other keys go to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			moveTaskToBack(false);
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * A new fragment is built on every call with the whole accumulated list, and replace keeps
	 * only one in the container. Every load path ends here, so this is where the spinner is
	 * stopped.
	 */
	private void initFragment(List<HutData> data) {
		SwitchHutFragment switchHutFragment = new SwitchHutFragment(data);
		Bundle bundle = new Bundle();
		bundle.putInt("userid", userId);
		bundle.putString("url", url);
		switchHutFragment.setArguments(bundle);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.id_fragment_frameLayout, switchHutFragment)
				.commit();
		stopAnimation();
	}

	HospitalInfoManager hospiatlmanager = null;

	private void initView() {
		// Must exist before any click, because the back-button handler reads hospital info through
		// it.
		hospiatlmanager = new HospitalInfoManager(this);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.id_switch_activity);
		// 返回按钮
		backButton = (ImageView) findViewById(R.id.id_title_imageview);
		backButton.setImageResource(R.drawable.ic_back);
		// 搜索栏
		searchContent = (EditText) findViewById(R.id.id_item_searhBar_editContent);
		searchButton = (ImageView) findViewById(R.id.id_item_searhBar_button);
		// 标题
		title = (TextView) findViewById(R.id.id_main_title);
		title.setText(getResources().getString(R.string.changeHutTitle));
		// fragment区域
		fLayout = (FrameLayout) findViewById(R.id.id_fragment_frameLayout);

		// 加载更多
		progressImg = (ImageView) findViewById(R.id.id_fragment_imag);
		id_fragment_more = (TextView) findViewById(R.id.id_fragment_more);
		progressButton = (LinearLayout) findViewById(R.id.id_fragment_more_layout);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		progressButton.setOnClickListener(this);
	}

	/**
	 * 获取参数
	 */
	private void initParameter() {
		// getExtras() must be non-null; a missing "url" extra leaves url null, and a missing
		// "userid" gives 0.
		Intent intent = getIntent();
		url = intent.getExtras().getString("url");
		userId = intent.getExtras().getInt("userid");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_title_imageview:

			// Reads the saved hospital id with default 0; only a nonzero id leads back to
			// LoginActivity with CLEAR_TOP, and with 0 the tap does nothing.
			int HospitalID = (Integer) SharedPreferencesUtils.get(
					getApplicationContext(), "HospitalID", 0);
			if (HospitalID != 0) {
				HospitalInfo hspinfo = hospiatlmanager
						.getHospiatlInfo(HospitalID);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("HospitalInfo", hspinfo);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.id_item_searhBar_button:
			// 列表数据返回之前没有可搜索的数据
			if (mData != null) {
				search();
			}
			// 隐藏键盘
			ScreenUtils.hideInput(getApplicationContext(), searchContent);

			break;
		case R.id.id_fragment_more_layout:

			// mData is null until the response arrives, so there is nothing to page yet.
			if (!isClick && mData != null) {
				refreshEvent();
			}
			break;
		}
	}

	/**
	 * 搜索
	 */
	private void search() {
		// 搜索
		String searchString = searchContent.getText().toString();
		// An empty query makes searchResultData the mData list itself, so searching with blank
		// text shows every entry again. Both branches restart at page 0 and post SEARCH_DATA.
		if (TextUtils.isEmpty(searchString) || searchString.equals("")) {
			pageNum = 0;
			isSearch = true;
			searchResultData = null;
			searchResultData = mData;
			mHandler.sendEmptyMessage(SEARCH_DATA);
		} else {
			pageNum = 0;
			isSearch = true;
			searchResultData = null;
			searchResultData = searchResultData(mData, searchString);
			mHandler.sendEmptyMessage(SEARCH_DATA);
		}
	}

	/**
	 * 设置加载更多
	 */
	private void refreshEvent() {
		isClick = true;
		startAnimation();
		// The page is advanced before the delay; refreshNextPage then reads the new value and
		// isClick is cleared only after the page has been added.
		pageNum++;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshNextPage();
				isClick = false;
			}
		}, 1000);
	}

	/**
	 * 加载下一页
	 */
	private void refreshNextPage() {
		// Pages accumulate. Example with 12 entries: page 0 shows entries 0–4; a tap adds 5–9 (10
		// shown); the next tap adds 10–11, 12 >= 12 disables the footer and shows the "no more"
		// text.
		List<HutData> DataItem;
		if (isSearch) {
			if (searchResultData != null
					&& searchResultData.size() < (pageNum * 5)) {
				pageNum = 0;
			}
			DataItem = getShowData(searchResultData, pageNum);
		} else {
			if (mData != null && mData.size() < (pageNum * 5)) {
				pageNum = 0;
			}
			DataItem = getShowData(mData, pageNum);
		}
		for (int i = 0; i < DataItem.size(); i++) {
			HutData hutdata = DataItem.get(i);
			// contains skips entries already shown, such as when pageNum wraps back to 0 and an
			// earlier page is read again.
			if (!showData.contains(hutdata)) {
				showData.add(hutdata);
			}
		}
		// The footer is compared with whichever source list is active, so during a search it
		// counts only the matches.
		if (showData.size() >= (isSearch ? searchResultData : mData).size()) {
			progressButton.setEnabled(false);
			id_fragment_more.setText(getResources().getString(
					R.string.no_moredate));
		} else {
			progressButton.setEnabled(true);
			id_fragment_more.setText(getResources().getString(R.string.more));
		}
		mHandler.sendEmptyMessage(DEFAULT_DATA);
	}

	/**
	 * Toast线程,Toast需要在主线程中开启，不能放到子线程中
	 * 
	 * @param params
	 */
	private void ToastThread(final String params) {
		// Posts through mHandler so the toast is shown on the handler's thread even when called
		// from a background callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Tools.DisplayToast(getApplicationContext(), params, false);

			}
		});
	}

	/**
	 * 进度条开启
	 */
	private void startAnimation() {
		progressImg.setVisibility(View.VISIBLE);
		Animation mAnim = AnimationUtils.loadAnimation(this,
				R.anim.my_rotate);
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		LinearInterpolator lir = new LinearInterpolator();
		mAnim.setInterpolator(lir);
		progressImg.startAnimation(mAnim);
	}

	/**
	 * 进度条停止
	 */
	public void stopAnimation() {
		progressImg.clearAnimation();
		progressImg.setVisibility(View.GONE);
	}

	/**
	 * 释放图片并重置页码
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		progressImg.setImageBitmap(null);
		// pageNum is static, so it is reset here; otherwise the next instance would start on a
		// later page.
		pageNum = 0;
	}

	/**
	 * 网络请求，得到工作站列表数据
	 */
	private void initNetWorkData() {
		// handleResponse acts only on a non-null response, so the list stays empty until the
		// listener delivers data.
		handleResponse(null);
		request = StringRequest.getStringRequestInstance();
		request.send(url, BIZ_CODE, FUNC_CODE, getRequestData(userId), null,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The listener hands the raw response string to handleResponse, which
						// parses it and posts the first page.
						handleResponse(response);

					}
				});
	}

	/**
	 * 网络请求，解析工作站列表数据
	 * 
	 * @param response
	 */
	private void handleResponse(String response) {
		if (response != null) {
			mData = null;
			mData = ParseTools.parseListData(response);
			// 默认显示数据，设置首页
			showData = null;
			// Uses the current pageNum, which is 0 on a fresh start because onDestroy and the
			// static initializer leave it there.
			showData = getShowData(mData, pageNum);
			// 第一次加载数据
			mHandler.sendEmptyMessage(DEFAULT_DATA);
		}
	}

	/**
	 * 获取默认网络请求数据
	 * 
	 * @param userId
	 * @return
	 */
	private byte[] getRequestData(int userId) {
		// The body holds a single key, DrID, with the user id as a string, encoded by
		// RequestTools.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DrID", String.valueOf(userId));
		return RequestTools.getRequestData(map);
	}

	/**
	 * 显示每一页数据
	 * 
	 * @param datas
	 * @param listViewPage
	 * @return
	 */
	public static List<HutData> getShowData(
			List<HutData> datas, int listViewPage) {
		List<HutData> showHospitalinfos = null;
		// Fewer than five entries returns the given list itself, not a copy, and a null list
		// returns null.
		if (datas == null || datas.size() < 5) {
			showHospitalinfos = datas;
		} else if (datas.size() < (listViewPage * 5)) {
			// A page starting past the end falls back to earlier pages. With 12 entries, page 3
			// (start 15) recurses to page 2 and returns entries 10–11.
			showHospitalinfos = getShowData(datas, listViewPage - 1);
		} else {
			showHospitalinfos = new ArrayList<HutData>();
			int EndIndex = 0;
			// The slice ends at start+5 or at the list's end, whichever comes first: for 12
			// entries, page 1 gives 5–9 and page 2 gives 10–11.
			if (datas.size() >= (listViewPage * 5) + 5) {
				EndIndex = (listViewPage * 5) + 5;
			} else
				EndIndex = datas.size();

			for (int i = listViewPage * 5; i < EndIndex; i++) {
				showHospitalinfos.add(datas.get(i));
			}
		}
		return showHospitalinfos;
	}

	/**
	 * 搜索数据，数据匹配
	 * 
	 * @param datas
	 * @param KeyWorks
	 * @return
	 */
	public static List<HutData> searchResultData(
			List<HutData> datas, String KeyWorks) {
		// Keeps entries whose org name contains the keyword as a case-sensitive substring, in
		// their original order; no match gives an empty list.
		List<HutData> resultdData = new ArrayList<HutData>();
		for (HutData data : datas) {
			String name = data.getOrgName();
			if ((name.indexOf(KeyWorks) != -1)) {
				resultdData.add(data);
			}
		}
		return resultdData;
	}
}
