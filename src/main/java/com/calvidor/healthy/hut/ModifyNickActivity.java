/*
 * Lets the user edit the nickname passed in the "Nick" extra and save it to the server. Save trims
 * the input, rejects it if empty, builds a JSON body and sends it through a WebMananger tagged
 * with FUNC_MODIFY_NICK. The callback parses the reply and passes its error code and message to
 * mHandler. Code 0 returns the new nickname to the caller as a result and closes the page, codes 1
 * and 2 only show the message, and other codes do nothing. The manager is started in initView and
 * stopped in onDestroy.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.applib.controller.Base_Activity;
import com.android.szxys.common.net.IPlatFormCallBack;
import com.android.szxys.common.net.WebMananger;
import com.calvidor.healthy.hut.bean.ResponseInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称页面
 *
 */
public class ModifyNickActivity extends Base_Activity implements View.OnClickListener{
	protected static final String TAG = "ModifyNickActivity";
	/** 修改昵称标识 */
	private static final int FUNC_MODIFY_NICK = 1601;
	
	/**
	 * The handler and toasts use this context.
	 */
	private Context mContext = this;
	/** 网络管理类 */
	private WebMananger mManager = null;
	/** 昵称输入框 */
	private EditText etNickName;
	/** 输入的昵称 */
	private String mNickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_modify_nick);
		initView();
	}
	
	/**
	 * 初始化视图 
	 */
	private void initView() {
		etNickName = (EditText) findViewById(R.id.et_nick);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		
		// 获取当前的昵称
		String nick = getIntent().getStringExtra("Nick");
		// 将光标移至字符串末尾
		etNickName.setText(nick);
		// The caller must pass a "Nick" extra, since its length sets the cursor after the last
		// character.
		etNickName.setSelection(nick.length());
		
		// 启动网络服务
		mManager = new WebMananger(false,new MyPlatFormCallBack());
		// Started once here so that later saves and the reply callback can use it.
		mManager.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回按钮
			finish();
			break;
		case R.id.btn_save: // 保存按钮（修改昵称）
			modifyNickName();
			break;
		}
	}
	
	/**
	 * 修改昵称
	 */
	private void modifyNickName() {
		// Trimming makes whitespace-only input count as empty and keeps spaces out of the saved
		// nickname.
		mNickname = etNickName.getText().toString().trim();
		// 判断防止为空
		if(TextUtils.isEmpty(mNickname)){
			Tools.DisplayToast(mContext, getString(R.string.modify_nickname_tips), true);
		}else{
			// 获取用户ID
			int userId = (Integer) SharedPreferencesUtils.get(this, "userid", 2);
			// 得到token
	   		long token = Tools.getToken(userId);
			HospitalInfoManager hospitalInfoManager = new HospitalInfoManager(this);
			// 获取当前医院ID
			int hospitalID = (Integer) SharedPreferencesUtils.get(this, "HospitalID", 0);
			// 从数据库中取得的URL【域名】
			String strWebAddress = hospitalInfoManager.getHospiatlInfo(hospitalID).getHealthHouseAppUrl();
			byte[] data = buildModifyNickJson(userId, mNickname);
			// FUNC_MODIFY_NICK tags the request so OnReceive can pick out its reply.
			mManager.send(strWebAddress, token, -1, 10, FUNC_MODIFY_NICK, 0, data);
		}
	}
	
	/**
	 * 拼装修改昵称的数据包
	 *
	 */
	private byte[] buildModifyNickJson(int DrId, String nickName) {
		JSONObject jsonObj = new JSONObject();
		byte[] bs = null;
		try {
			jsonObj.put("DrId", DrId);
			jsonObj.put("ExpertNicke", nickName);
			bs = Tools.buildJsonDatabyte(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null if building the JSON throws a JSONException.
		return bs;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManager != null)
			mManager.stop();
	}
	
	/**
	 * 处理网络回执结果
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		// msg.what carries the server's error code; any code other than 0, 1 or 2 shows nothing
		// and leaves the page open.
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case 0:	// 成功
				Tools.DisplayToast(mContext, (String)msg.obj, true);
				Intent data = new Intent();
				// Returns the trimmed value that was sent, read from the field set in
				// modifyNickName.
				data.putExtra("NickName", mNickname);
				setResult(RESULT_OK, data);
				finish();
				break;
			case 1:
				Tools.DisplayToast(mContext, (String)msg.obj, true);
				break;
			case 2:
				Tools.DisplayToast(mContext, (String)msg.obj, true);
				break;
			}
		};
	};
	
	/**
	 * 网络回执
	 * 
	 */
	private class MyPlatFormCallBack implements IPlatFormCallBack{
		@Override
		public void OnSend(int bizCode, int sendIndex, int funcCode,
				long lErrorCode) {
		}

		@Override
		public void OnMessage() {
		}

		@Override
		public void OnReceive(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
			// Replies to other function codes are ignored.
			if(funcCode == FUNC_MODIFY_NICK){
				ResponseInfo info = Tools.getConsultation2(recvData);
				
				// 拿到当前的操作结果和描述信息，并将其发送给主线程
				Message message = mHandler.obtainMessage();
				message.what = info.getErrorCode();
				message.obj = info.getErrorMsg();
				mHandler.sendMessage(message);
			}
		}
	}
}
