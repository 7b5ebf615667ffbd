/*
 * Main screen with three tabs backed by fragments. All three fragments are created on the first
 * selectTab call and are afterwards only shown or hidden. The activity registers its Handler with
 * HealthyApplication so that MSG_REFRESH_UNREAD messages refresh the unread badge. In onDestroy it
 * clears that registration only if its own handler is still the stored one. onCreate also sets the
 * title from the passed HutData or the saved OrgName, runs LoginHx with the passed user id, and
 * starts EMCMessageService.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.bean.HutData;
import com.calvidor.healthy.hut.manager.MessageInfoManager;
import com.calvidor.healthy.hut.utils.TransferConstant;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.easemob.applib.controller.Constant;
import com.easemob.applib.controller.EMCMessageService;
import com.easemob.applib.controller.LoginHx;
import com.easemob.applib.controller.LoginListener;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

/**
 * 主页面：工作站、消息、我的账号三个标签页
 */
public class HealthHutMainActivity extends MessageActivity implements View.OnClickListener {
	private static final String TAG = "HealthHutMainActivity";
	/** MessageFragment刷新后通知更新未读消息数 */
	static final int MSG_REFRESH_UNREAD = 100;

	private TextView[] mTabs;
	private final Fragment[] mFragments = new Fragment[3];
	/**
	 * -1 means no tab has been shown yet. That value makes selectTab build all the fragments on
	 * its first call.
	 */
	private int mCurrentTab = -1;
	private TextView tvUnreadCount;

	@SuppressLint("HandlerLeak")
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_UNREAD) {
				refreshMessage();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		((HealthyApplication) getApplication()).setmMainHandler(mMainHandler);

		// 0 when the extra is missing.
		int userId = getIntent().getIntExtra("userid", 0);
		Bundle bundle = getIntent().getBundleExtra(TransferConstant.BUNDLE.getValue());
		// The hut arrives as a Serializable inside a nested bundle under the TransferConstant
		// keys. If the bundle is missing, hut stays null.
		HutData hut = bundle == null ? null : (HutData) bundle.getSerializable(TransferConstant.BEAN.getValue());
		Logcat.i(TAG, "userid:" + userId + ", url:" + getIntent().getStringExtra("url") + ", hut:" + hut);
		// 标题显示当前小屋名称
		String hutName = hut != null ? hut.getOrgName() : (String) SharedPreferencesUtils.get(this, "OrgName", "");
		((TextView) findViewById(R.id.main_tabs_title)).setText(
				TextUtils.isEmpty(hutName) ? getString(R.string.app_name) : hutName);

		mTabs = new TextView[] { (TextView) findViewById(R.id.main_tab_workstation),
				(TextView) findViewById(R.id.main_tab_message), (TextView) findViewById(R.id.main_tab_account) };
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
		tvUnreadCount = (TextView) findViewById(R.id.main_tab_message_count);
		// Must run after mTabs is filled, because selectTab marks the tab views as selected.
		selectTab(0);

		loginHx(userId);
		startService(new Intent(this, EMCMessageService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessage();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			// Clicking the tab that is already shown does nothing, because selectTab returns
			// early.
			if (mTabs[i] == v) {
				selectTab(i);
			}
		}
	}

	/**
	 * 切换标签页；第一次调用时三个页面一起创建（未选中的隐藏），消息页未显示时也接收推送广播、刷新未读消息数
	 */
	private void selectTab(int index) {
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			// Later switches only hide and show fragments; they are never re-created or removed,
			// so each one keeps its state.
			transaction.hide(mFragments[mCurrentTab]);
			transaction.show(mFragments[index]);
			// Only the newly shown fragment receives the hint. The hidden fragment is not set back
			// to false.
			mFragments[index].setUserVisibleHint(true);
		} else {
			// On the first call all three fragments are added in one transaction, and every
			// fragment except the chosen one is hidden.
			for (int i = 0; i < mFragments.length; i++) {
				mFragments[i] = i == 0 ? new WorkstationFragment()
						: i == 1 ? new MessageFragment() : new MyAccountNumberFragment();
				transaction.add(R.id.main_tabs_content, mFragments[i]);
				if (i != index) {
					transaction.hide(mFragments[i]);
				}
			}
		}
		transaction.commit();
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
		mCurrentTab = index;
	}

	/**
	 * 刷新消息标签上的未读消息数
	 */
	@Override
	protected void refreshMessage() {
		// Falls back to 2 when no user id is stored, and to 0 when no hospital id is stored.
		int userId = (Integer) SharedPreferencesUtils.get(this, "userid", 2);
		int hospitalId = (Integer) SharedPreferencesUtils.get(this, "HospitalID", 0);
		int count = new MessageInfoManager(this).getUnReadMsgNum(userId, hospitalId);
		// Counts above 99 show as "99+", so 120 becomes "99+". A count of zero hides the badge.
		tvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
		tvUnreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 登录环信，登录结果保存到HXLoginStateManager
	 */
	private void loginHx(int userId) {
		// Built on the application context, so neither the state manager nor the login listener's
		// callbacks need this activity.
		final HXLoginStateManager stateManager = new HXLoginStateManager(getApplicationContext());
		new LoginHx(getApplicationContext(), Constant.ACCOUNT_DOC, userId).initLogin(new LoginListener() {
			@Override
			public void loginSucceed(boolean type) {
				Logcat.i(TAG, "环信登录成功");
				stateManager.setLoginState(true, "");
			}

			@Override
			public void loginFail(String info) {
				Logcat.i(TAG, "环信登录失败:" + info);
				stateManager.setLoginState(false, info);
			}
		});
	}

	@Override
	protected void onDestroy() {
		HealthyApplication application = (HealthyApplication) getApplication();
		// A newer instance may already have replaced the handler in its own onCreate. Clearing
		// only this activity's handler leaves that newer one registered.
		if (application.getmMainHandler() == mMainHandler) {
			application.setmMainHandler(null);
		}
		super.onDestroy();
	}
}
