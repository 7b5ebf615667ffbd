/*
 * Test screen for picking a server mode and a hospital. The radio group is preset from the saved
 * mode, and the list shows the hospitals cached by HospitalInfoManager. Tapping a hospital saves
 * the checked mode and the tapped list position, then opens LoginActivity with that hospital.
 * MODES and MODE_BUTTONS are parallel arrays that are indexed together in both directions.
 */
package com.calvidor.healthy.hut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.adapter.HospitalInfoAdapter;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.utils.Mode;
import com.easemob.applib.controller.Base_Activity;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 测试切换页面：选择服务器环境和医院，保存后进入该医院的登录页面
 */
public class ChooseHospitalInfoActivity extends Base_Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = "ChooseHospitalInfoActivity";
	/**
	 * Must keep the same order as MODE_BUTTONS, because index i in one array pairs with index i in
	 * the other.
	 */
	private static final String[] MODES = { Mode.OFFICIAL, Mode.TRYOUT, Mode.TEST };
	private static final int[] MODE_BUTTONS = { R.id.choose_hospital_mode_official,
			R.id.choose_hospital_mode_tryout, R.id.choose_hospital_mode_test };

	private RadioGroup rgMode;
	private List<HospitalInfo> mHospitalList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_hospital_info);
		rgMode = (RadioGroup) findViewById(R.id.choose_hospital_mode);
		String mode = (String) SharedPreferencesUtils.get(this, Mode.MODE, Mode.OFFICIAL);
		// If the saved mode matches none of MODES, no button is checked.
		for (int i = 0; i < MODES.length; i++) {
			if (MODES[i].equals(mode)) {
				rgMode.check(MODE_BUTTONS[i]);
			}
		}
		// 本地缓存的医院列表
		mHospitalList = new HospitalInfoManager(this).getHospiatlInfo();
		ListView lvHospital = (ListView) findViewById(R.id.choose_hospital_list);
		lvHospital.setEmptyView(findViewById(R.id.choose_hospital_empty));
		lvHospital.setAdapter(new HospitalInfoAdapter(this, mHospitalList));
		lvHospital.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Falls back to the official mode when no radio button is checked.
		String mode = Mode.OFFICIAL;
		for (int i = 0; i < MODE_BUTTONS.length; i++) {
			if (MODE_BUTTONS[i] == rgMode.getCheckedRadioButtonId()) {
				mode = MODES[i];
			}
		}
		HospitalInfo hospital = mHospitalList.get(position);
		Logcat.i(TAG, "切换到" + mode + "环境，医院:" + hospital.getHospitalName());
		SharedPreferencesUtils.put(this, Mode.MODE, mode);
		// The list index is saved rather than an id. ForgetPassword later looks the hospital up
		// again by this index, so the cached list must keep its order.
		SharedPreferencesUtils.put(this, Mode.POSITION, position);

		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP removes any activities above an existing LoginActivity in the task. Together
		// with finish, this means Back does not return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("HospitalInfo", hospital);
		startActivity(intent);
		finish();
	}
}
