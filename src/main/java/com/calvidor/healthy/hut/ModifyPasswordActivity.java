/*
 * Changes the signed-in doctor's password. Confirm first checks that the network is up, that both
 * fields are non-empty and that the new password has at least six characters. It then shows a
 * progress dialog and sends a JSON body with DrId, OldPassword and NewPassword under function code
 * 1425. The callback reads the reply's error code and passes it to mhandler, which closes the
 * dialog and maps codes 0 to 3 and any other code to toasts. On success it also updates the
 * remembered password and the saved login records for this user, then finishes. A checkbox
 * switches both fields between hidden and visible text.
 */
package com.calvidor.healthy.hut;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.controller.Base_Activity;
import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.net.IPlatFormCallBack;
import com.android.szxys.common.net.WebMananger;
import com.android.szxys.common.utils.Util;
import com.calvidor.healthy.hut.bean.UserLoadInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.manager.UserLoadRecordManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;
import com.easemob.chatuidemo.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的类
 * 
 *
 */
public class ModifyPasswordActivity extends Base_Activity implements   View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private final String TAG = "ModifyPasswordActivity";
	private Button btn_user_Set_PasswordBack = null;//header里面的返回button
	private CheckBox cb_UserSetPass;
	private Button btn_usersetpassok = null;//密码确定修改button
	private EditText et_new_password;
	private EditText et_old_password;
	private WebMananger manager = null;
	private CustomProgressDialog dialog;
	private User_SetPassPlatFormCallBack callback = null;
	/**
	 * Comes from the "UserId" extra and stays 0 if it is missing; it is sent as DrId and used to
	 * match saved login records.
	 */
	private int userId = 0;
	/**
	 * Kept as a field so the success branch can store the same value that was sent.
	 */
	private String newpass = null;//新密码
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				closeDialog();
				Tools.DisplayToast(ModifyPasswordActivity.this, "修改密码成功!", true);
				// 记住了密码的才保存新密码；记住了密码的登录记录也换成新密码
				if (!TextUtils.isEmpty((String) SharedPreferencesUtils.get(ModifyPasswordActivity.this, "password", ""))) {
					SharedPreferencesUtils.saveString(ModifyPasswordActivity.this, "setting_data", "password",newpass);
				}
				UserLoadRecordManager records = new UserLoadRecordManager(ModifyPasswordActivity.this);
				// Each saved record is checked, and only this user's records flagged iSave == 1
				// get the new password.
				for (UserLoadInfo record : records.getUserLoadRecord()) {
					if (record.getUserId() == userId && record.getiSave() == 1) {
						record.setPassWord(newpass);
						records.saveUserLoadRecord(record);
					}
				}
				finish();
				break;
			case 1:
				closeDialog();
				Tools.DisplayToast(ModifyPasswordActivity.this,"修改密码接口异常!", false);
				break;
			case 2:
				closeDialog();
				Tools.DisplayToast(ModifyPasswordActivity.this,"旧密码不对!", false);
				break;
			case 3:
				closeDialog();
				Tools.DisplayToast(ModifyPasswordActivity.this,"新密码长度至少6位以上!", false);
				break;
			default:
				closeDialog();
				Tools.DisplayToast(ModifyPasswordActivity.this, "修改密码服务获取异常!", false);
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_password);
		// getExtras() must be non-null, so the activity has to be started with at least one extra.
		if(getIntent().getExtras().containsKey("UserId")){
			userId = getIntent().getExtras().getInt("UserId");
		}else{
			Logcat.i(TAG,"修改密码传过来的医生id不存在");
		}
		initView();
	}
	
	
	
	/**
	 *初始化视图 
	 */
	private void initView() {
		dialog = new CustomProgressDialog(this, R.style.loading_dialog);
		
		btn_user_Set_PasswordBack = (Button) findViewById(R.id.btn_user_Set_PasswordBack);
		btn_user_Set_PasswordBack.setOnClickListener(this);
		
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		
		cb_UserSetPass = (CheckBox) findViewById(R.id.cb_UserSetPass);
		cb_UserSetPass.setOnCheckedChangeListener(this);
		
		btn_usersetpassok = (Button) findViewById(R.id.btn_usersetpassok);
		btn_usersetpassok.setOnClickListener(this);
		//初始化网络回执类
		callback = new User_SetPassPlatFormCallBack();
		manager = new WebMananger(false,callback);
		manager.start();//开启网络
	}



	@Override
	public void onClick(View v) {
		Toast netToast;//输入网络异常的弹出框
		switch (v.getId()) {
		case R.id.btn_user_Set_PasswordBack://返回button点击事件
			finish();
			break;
			
		case R.id.btn_usersetpassok://确定修改密码按钮的点击事件
			String oldpass = et_old_password.getText().toString().trim();
			newpass = et_new_password.getText().toString().trim();
			// The network check comes first, so no field is checked and no dialog is shown while
			// offline.
			if (!Tools.isNetworkAvailable(this)) {
				// 网络异常 ： 手机网络不可用
				netToast = Toast.makeText(this, getResources().getString(
						R.string.check_network), Toast.LENGTH_LONG);
				netToast.setGravity(Gravity.CENTER, 0, 0);
				netToast.show();
			} else {
				// checkingSetPassInfo returns true for bad input and shows its own toast, so the
				// request proceeds only on false.
				if(!checkingSetPassInfo(oldpass, newpass)){
					// Length is checked after trimming; for example "abc12" has 5 characters and
					// is rejected, and "abc123" passes.
					if(newpass.length() < 6){
						Tools.DisplayToast(this, "新密码长度至少6位以上!", false);
						return;
					}
					// Skips showing the dialog on an activity that is already finishing, where
					// showing a window can fail.
					if(!isFinishing()){
						dialog.show();
					}
					sendCheckVerification(userId, oldpass, newpass);
				}
			}
			break;
		}
	}
	
	/**
	 * 拼装数据包并发送修改密码请求
	 * @param DrId 医生id
	 * @param OldPassword 旧密码
	 * @param NewPassword 新密码
	 */
	private void sendCheckVerification(int DrId, String OldPassword, String NewPassword) {
		// 获取用户ID
		int userId = (Integer) SharedPreferencesUtils.get(this, "userid", 2);
		// 得到token
		final long token = Tools.getToken(userId);
		final byte[] data = setPassWordBuildJsonParam(DrId, OldPassword, NewPassword);
		HospitalInfoManager hospitalInfoManager = new HospitalInfoManager(this);
		// 获取当前医院ID
		int hospitalID = (Integer) SharedPreferencesUtils.get(this, "HospitalID", 0);
		// 从数据库中取得的URL【域名】
		final String strWebAddress = hospitalInfoManager.getHospiatlInfo(hospitalID).getHealthHouseAppUrl();
		
		// Posting defers the send to the handler's thread until the current click handling has
		// returned.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				// Function code 1425 must match the check in OnReceive, or the reply is dropped.
				manager.send(strWebAddress, token, -1, 10, 1425, 0, data);
			}
		});
	}
	
	/**
	 * 构建JSON数据包
	 * @param DrId 医生id
	 * @param OldPassword 旧密码
	 * @param NewPassword 新密码
	 * @return
	 */
	public byte[] setPassWordBuildJsonParam(int DrId, String OldPassword, String NewPassword){
		JSONObject jsonObj = new JSONObject();
		byte[] bs = null;
		try {
			jsonObj.put("DrId", DrId);
			jsonObj.put("OldPassword", OldPassword);
			jsonObj.put("NewPassword", NewPassword);
			bs = Tools.buildJsonDatabyte(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Returns null when a JSONException occurs.
		return bs;
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//绑定密码框是否可见
		if(isChecked){
			// Both fields switch together so they always share one visibility state.
			et_old_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			et_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			et_old_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	/**
	 * 修改密码关闭对话框
	 */
	private void closeDialog(){
		// Every handler branch calls this, so it checks isShowing to handle replies that arrive
		// with the dialog already closed.
		if(null != dialog && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 判断输入参数是否合法
	 * @return true:参数不合法;false:参数合法
	 */
	private boolean checkingSetPassInfo(String oldpassword, String newpassword) {
		// Starts as illegal and is cleared only when both fields are non-empty; the old password
		// is checked first, so only one toast shows.
		boolean isIllegal = true;
		if(Util.isNullOrEmpty(oldpassword)){
			Tools.displayToast(this, getString(R.string.old_password_is_null));
		}else if(Util.isNullOrEmpty(newpassword)){
			Tools.displayToast(this, getString(R.string.new_password_is_null));
		}else{
			isIllegal = false;
		}
		
		return isIllegal;
	}
	
	
	/**
	 * 销毁一切已经开启的资源
	 */
	@Override
	protected void onDestroy() {
		// The manager is stopped before super.onDestroy so no replies are taken after teardown
		// begins.
		if(manager != null){
			manager.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 服务回执类
	 * 
	 */
	private class User_SetPassPlatFormCallBack implements IPlatFormCallBack{
		
		@Override
		public void OnSend(int bizCode, int sendIndex, int funcCode,
				long lErrorCode) {
		}

		@Override
		public void OnMessage() {
		}

		@Override
		public void OnReceive(int bizCode, int sendIndex, int funcCode,
				int subCmd, byte[] recvData) {
			// Only replies tagged with this page's function code are handled.
			if(funcCode != 1425)return;
			// Both branches send the same code to mhandler and differ only in the log line.
			int errorCode  = Tools.getConsultation(recvData);
			if(errorCode == 0){
				mhandler.sendEmptyMessage(errorCode);
				Logcat.i(TAG, errorCode+"--"+"用户修改密码成功");
			}else{
				mhandler.sendEmptyMessage(errorCode);
				Logcat.i(TAG, errorCode+"--"+"用户修改密码失败");
			}
		}
	}
}
