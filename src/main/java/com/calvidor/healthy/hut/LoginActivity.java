/*
 * Login screen that signs a user in to the hospital chosen earlier and then opens the main screen.
 * On creation it registers for push messages, reads the hospital passed in the launching intent,
 * and fills the fields from the saved login record that matches the stored user id. Pressing login
 * checks the fields, then loads a generated login URL in an invisible WebView. The page reports
 * back by calling LoginJsNotify through the JavaScript interface named "android"; a zero code
 * saves the credentials and a login record before the main activity opens. A dropdown of earlier
 * logins can fill the fields, and a CLEAT_ACTION broadcast empties them.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.Base_Activity;
import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.utils.RequestTools;
import com.baidu.android.pushservice.PushManager;
import com.easemob.chat.EMChat;
import com.calvidor.healthy.hut.adapter.UserLoadInfoAdapter;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.bean.HutData;
import com.calvidor.healthy.hut.bean.UserLoadInfo;
import com.calvidor.healthy.hut.manager.UserInfoManager;
import com.calvidor.healthy.hut.manager.UserLoadRecordManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;
import com.calvidor.healthy.hut.utils.TransferConstant;
import com.easemob.chatuidemo.widget.CustomProgressDialog;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.SingletonApplication;
import com.calvidor.zzq.hxsdkhelperlib.WebConfigaddressManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Base_Activity implements View.OnClickListener,PopupWindow.OnDismissListener,
														AdapterView.OnItemClickListener {
	/**
	 * Action that the receiver registered in onCreate listens for; a broadcast with it closes the
	 * account dropdown and empties both fields.
	 */
	private final String CLEAT_ACTION = "com.login.cleat.text.action";
	private final static int BIZ_CODE = 10;
	private final static int FUNC_CODE = 1531;
	private static String urlString = "%s/Services/MobileApi.aspx?action=postOrgId&orgid=%s";
	private static String urlString1 = "%sServices/MobileApi.aspx?action=postOrgId&orgid=%s";

	private final String TAG = "LoginActivity";

	private Button btn_login;
	private EditText edt_account, edt_password;
	private ImageButton ibtn_deleaccount;
	private CheckBox chk_remberpass;
	private TextView tv_forgetPass, disclaimer;
	private CheckBox agreeCheckBox;
	private ImageButton ibtn_show_password;
	/**
	 * True while the password is shown as plain text; changePasswordShowMode flips it together
	 * with the transformation and the icon.
	 */
	private boolean isShowPassword = false;
  
	/**
	 * Built on the first tap of the account button rather than in findView, because initPop reads
	 * the account row's width, which is 0 until layout has run.
	 */
	private PopupWindow mPop;
	private ListView mUserIdListView;
	
	/**
	 * Hidden WebView for the current login attempt; replaced on each attempt and destroyed in
	 * onDestroy.
	 */
	private WebView mWebView = null;
	
	/** 进度条 **/
	private CustomProgressDialog dialog;
    
	/**
	 * Hospital from the launching intent's "HospitalInfo" extra; its URLs feed the login request,
	 * the disclaimer page and the main activity.
	 */
	private HospitalInfo stHospital = null;
	    
	/**
	 * Saved login records backing the dropdown; the dropdown opens only while this list is
	 * non-empty.
	 */
	private List<UserLoadInfo> listUserLoadInfo;

	private RelativeLayout userId_LinearLayout = null;
	
	private UserLoadRecordManager userLoadRecordMananger = null;

    String requestUrl = null;
    
    private UserInfoManager mUserInfoManager = null;
    private UserLoadInfoAdapter mAdapter = null;
    private CleatEditTextString ctsBrodactor = null;
    
    private HutData item = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((HealthyApplication) getApplication()).addActivity(this);
		String appKey = "";
		// The stored "mode" preference, defaulting to "official", selects which push app key is
		// used to register.
		String mode = (String)SharedPreferencesUtils.get(this, "mode", "official");
	    if("official".equals(mode)){
	    	appKey = "YOUR_BAIDU_PUSH_API_KEY";
	    }else{
	    	appKey = "YOUR_BAIDU_PUSH_TEST_API_KEY";
	    }
	    PushManager.startWork(getApplicationContext(), 0,appKey); 
	    //输出环信提供的App Key
	    String key = EMChat.getInstance().getAppkey();
	    Logcat.i("app key : ",key);
		setContentView(R.layout.login_page);
		//接收清除用户信息的广播，改变布局信息
		ctsBrodactor = new CleatEditTextString();
		// Registered here and unregistered in onDestroy, so the fields can be cleared by broadcast
		// for as long as this activity exists.
		IntentFilter filter = new IntentFilter(CLEAT_ACTION);  
		registerReceiver(ctsBrodactor, filter); 
		
		stHospital = (HospitalInfo) getIntent().getSerializableExtra("HospitalInfo");
		// With hospital info, the search URL and the web address configuration are set up for that
		// hospital; without it the user is asked to check the network, and the application's
		// finishAllActivities runs after 1000 ms.
		if (stHospital != null) {
			Logcat.i(TAG, "医院信息:" + stHospital.toString());
			SingletonApplication.getInstance().setSearchUrl(stHospital.getHealthHouseAppUrl());
			WebConfigaddressManager wcManager = new WebConfigaddressManager(getApplicationContext());
			wcManager.OnInit(HealthyApplication.WEB_ADDRESS, stHospital.getHospitalID());
		}else{
			Toast.makeText(this, "获取网络资源信息失败，请检查网络并重新启动", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					((HealthyApplication) getApplication()).finishAllActivities();
				}
			}, 1000);
		}
		userLoadRecordMananger = new UserLoadRecordManager(this);
		findView();
	}

	private void findView() {
		// Id of the last logged-in user, 0 if none is stored; it picks which saved record prefills
		// the form.
		int userID = (Integer) SharedPreferencesUtils.get(getApplicationContext(), "userid", 0);
		userId_LinearLayout = (RelativeLayout) findViewById(R.id.userId_LinearLayout);
		edt_account = (EditText) findViewById(R.id.edt_account);
		edt_password = (EditText) findViewById(R.id.edt_password);
		ibtn_deleaccount = (ImageButton) findViewById(R.id.ibtn_deleaccount);
		ibtn_deleaccount.setOnClickListener(this);
		
		ibtn_show_password = (ImageButton) findViewById(R.id.ibtn_show_password);
		ibtn_show_password.setOnClickListener(this);
		
		chk_remberpass = (CheckBox) findViewById(R.id.chk_remberpass);
		agreeCheckBox = (CheckBox)findViewById(R.id.agreeCheckBox);
		disclaimer = (TextView)findViewById(R.id.id_agreedButton);
		disclaimer.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_forgetPass = (TextView) findViewById(R.id.tv_forgetPass);
		
		/**
		 * 查找当前用户的登录记录，有则把用户信息放到界面上
		 */
         List<UserLoadInfo> userLoadInfos = new UserLoadRecordManager(this).getUserLoadRecord();
         // The first record with a matching id fills both fields, and its save flag (1 means
         // saved) sets the remember box. For example, stored userid 42 with a record saved under
         // flag 0 fills the account and that record's empty password, and leaves the box
         // unchecked.
         if(userLoadInfos!=null&& userLoadInfos.size() > 0){
        	 for(UserLoadInfo userLoadInfo : userLoadInfos){
        		 if (userLoadInfo.getUserId() == userID) {
        	    	edt_account.setText(userLoadInfo.getAccount());
                    edt_password.setText(userLoadInfo.getPassWord());
                   if (userLoadInfo.getiSave() == 1) {
                	chk_remberpass.setChecked(true);
                  }else{
                	chk_remberpass.setChecked(false);
                }
              break;
           }
        }
     }
         tv_forgetPass.setOnClickListener(this);
         // Attached only after prefilling, so the setChecked calls above don't trigger the
         // preference writes in mOnCheckedChangeListener.
         chk_remberpass.setOnCheckedChangeListener(mOnCheckedChangeListener);
        
         edt_account.addTextChangedListener(tvwatcher);
        
		// Progress dialog shown while the login page loads; on timeout it only shows a toast.
		dialog = CustomProgressDialog.createProgressDialog(this,
				R.style.loading_dialog, CustomProgressDialog.initTimout, new CustomProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(CustomProgressDialog dialog) {
						Tools.displayToast(LoginActivity.this, getResources().getString(R.string.loadurltimeout));
					}
				});
		
		
		// A view can have only one parent, so the list is inflated from its layout and then
		// detached below, letting the popup use it as its content.
		LinearLayout parent = (LinearLayout)getLayoutInflater().inflate(R.layout.userifo_listview, null);
		
		listUserLoadInfo = userLoadRecordMananger.getUserLoadRecord();
		mUserIdListView = (ListView) parent.findViewById(android.R.id.list);
		mAdapter = new UserLoadInfoAdapter(getApplicationContext(), listUserLoadInfo);
		mUserIdListView.setAdapter(mAdapter);
		//从父布局移除，供弹出窗口使用
		parent.removeView(mUserIdListView);
		mUserIdListView.setOnItemClickListener(this);
	}

	TextWatcher tvwatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd(TAG);  
        MobclickAgent.onPause(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_deleaccount:
			if (mPop == null) {
				initPop();
			}
			// Opens only when hidden and at least one record exists, shifted 2 px right and 1 px
			// down under the account row; onDismiss restores the icon.
			if ((!mPop.isShowing()) && (listUserLoadInfo.size() > 0)) {
				Logcat.i(TAG,"切换为角向上图标");
				ibtn_deleaccount.setBackgroundResource(R.drawable.iclg_dowm);
				mPop.showAsDropDown(userId_LinearLayout, 2, 1);
			}
			break;
		case R.id.ibtn_show_password:
			changePasswordShowMode();
			break;
		case R.id.id_agreedButton:
			//显示免责声明网页
			String url = Tools.changeWebUri(stHospital.getMobileSiteUrl(),"/home/LoginExemption");
			Tools.skipIntoWebView(this, url);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forgetPass:
			Intent intent = new Intent(this, ForgetPassword.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void changePasswordShowMode(){
		if(!isShowPassword){
			edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ibtn_show_password.setBackgroundResource(R.drawable.ic_find_pass_word_button_visible);
			isShowPassword = true;
		}else{
			edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ibtn_show_password.setBackgroundResource(R.drawable.ic_find_pass_word_button);
			isShowPassword = false;
		}
		// Keeps the cursor at the end of the text after the display mode switches.
		edt_password.setSelection(edt_password.getText().toString().length());
	}
	/**
	 * 登陆
	 */
	private void login() {
		// Both fields are trimmed, so input made only of whitespace counts as empty.
		final String accountid = edt_account.getText().toString().trim();
		String password = edt_password.getText().toString().trim();
		//切换
		String mode = (String)SharedPreferencesUtils.get(this, "mode", "");
		// An empty account with password "111" opens hospital selection instead of logging in, but
		// only when a non-empty "mode" preference is stored.
		if(TextUtils.isEmpty(accountid)&&TextUtils.equals(password, "111")&&mode!=null&&!mode.equals("")){
			Intent intent = new Intent(getApplicationContext(), ChooseHospitalInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (TextUtils.isEmpty(accountid)) {
			Tools.displayToast(getApplicationContext(), getResources()
					.getString(R.string.check_account));
		} else if (TextUtils.isEmpty(password)) {
			Tools.displayToast(getApplicationContext(), getResources()
					.getString(R.string.check_password));
		} else if (!agreeCheckBox.isChecked()) {
			Tools.displayToast(getApplicationContext(), "请同意并勾选免责声明");
		} else {
			showProgressDialog(false); 

			//使用隐藏的WebView登陆，结果通过JS接口回调
			String version = Tools.getVersionName(this);
			final String webUrl = Tools.redirect(getApplicationContext(),accountid, password, stHospital.getHealthHouseAppUrl(),version);
			Logcat.i(TAG, webUrl);
			// Any WebView from an earlier attempt is destroyed before a new one is made, so a
			// repeated tap doesn't leave an older page loading.
			if (mWebView != null)
				mWebView.destroy();
			mWebView = new WebView(this);
			mWebView.setWebViewClient(new webViewClient());
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Exposes this activity to the page as "android", so the page's script can call
			// LoginJsNotify with the login result.
			mWebView.addJavascriptInterface(this, "android");
				
			// Posted to the main thread's queue, so loading starts after the current click
			// handling has returned.
			new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						mWebView.loadUrl(webUrl);
					}
				});
		}
	}
	
	/**
	 * Called from the page's script on a WebView thread, not the UI thread.
	 * Tools.parseJosnUserInfo turns the result into a code, and 0 means success.
	 */
	@JavascriptInterface
	public void LoginJsNotify(String result) {
		int code = Tools.parseJosnUserInfo(this, result);
		if (0 == code) {
			SharedPreferencesUtils.put(getApplicationContext(), "HospitalID", stHospital.getHospitalID());
			ClientConfig.getInstance(this).saveHospitalSiteUrl(stHospital.getHealthHouseAppUrl());
			// The stored user id, 0 if absent, goes into the login record and is passed on to the
			// main activity.
			int userId = (Integer)SharedPreferencesUtils.get(getApplicationContext(), "userid", 0);
			boolean ischecked = chk_remberpass.isChecked();
			// Either branch writes the Accountid and password preferences and a login record; only
			// a checked remember box keeps the real password and save flag 1, while the other
			// branch stores "" with flag 0.
			if (ischecked) {

				String accountid = edt_account.getText().toString().trim();
				String password = edt_password.getText().toString().trim();

				//登录成功后保存用户信息
				SharedPreferencesUtils.put(
						getApplicationContext(), "Accountid", accountid);
				SharedPreferencesUtils.put(
						getApplicationContext(), "password", password);
				// 保存登录记录
				UserLoadInfo mUsers = new UserLoadInfo(accountid, password,
						1, userId, (new Date()));
				userLoadRecordMananger.saveUserLoadRecord(mUsers);
			} else {
					//保存用户帐号，不保存密码，密码为空
		            String accountid = edt_account.getText().toString().trim();
		            String password = "";

		            SharedPreferencesUtils.put(
							getApplicationContext(), "Accountid", accountid);
					SharedPreferencesUtils.put(
							getApplicationContext(), "password", password);
					UserLoadInfo mUsers = new UserLoadInfo(accountid, password,
							0, userId, (new Date()));
					userLoadRecordMananger.saveUserLoadRecord(mUsers);
			}
			jumpToMainActivity(userId,null);
		}else{
			// A failing result is expected to carry a Description that is shown as a toast after
			// the progress dialog closes; a JSON error here is only printed.
			try {
				JSONObject JsonObject = new JSONObject(result);
				String Description = JsonObject.getString("Description");
				closeProgressDialog();
				Tools.DisplayToast(getApplicationContext(), Description, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returning true from shouldOverrideUrlLoading stops every navigation the page attempts, so
	 * the hidden view stays on the login URL.
	 */
	class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void upToWeb(String requestUrl){
		final WebView mWebView = new WebView(this);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "android");
		
		final String url = requestUrl;
		new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mWebView.loadUrl(url);
				} 
			}, 10);
	}
	  
	/**
	 * Another callback a page can reach through the "android" interface; an ErrorMsg of "success"
	 * in any letter case opens the main activity with item as its data.
	 */
	@JavascriptInterface
	public void GetMobileApiResult(String result){
		String mErrorMsg = com.alibaba.fastjson.JSONObject.parseObject(result)
				.getString("ErrorMsg");
		if(mErrorMsg.equals("success")||mErrorMsg.equalsIgnoreCase("success")){
			int userid = (Integer) SharedPreferencesUtils.get(getApplicationContext(), "userid", 0);
			jumpToMainActivity(userid,item);
		}
	}
	
	/**
	 * CLEAR_TOP removes the activities above an existing main activity. The data bean goes in a
	 * nested bundle, the user id and hospital URL go as extras, and this screen finishes so it
	 * leaves the back stack.
	 */
	private void jumpToMainActivity(int userId,HutData mData){
		Intent intent = new Intent(this, HealthHutMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable(TransferConstant.BEAN.getValue(), mData);
		intent.putExtra(TransferConstant.BUNDLE.getValue(), bundle);
		intent.putExtra("userid", userId);
		intent.putExtra("url", stHospital.getHealthHouseAppUrl());
		startActivity(intent);
		Tools.DisplayToast(getApplicationContext(),
				getResources().getString(R.string.login_sucess),
				true);
		finish();
	}
	
	/**
	 * @Description:根据用户id生成http请求数据
	 * @param userId
	 *            用户Id
	 */
	private byte[] getRequestData(int userId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DrID", String.valueOf(userId));
		return RequestTools.getRequestData(map);
	}

	/**
	 * Skipped while the activity is finishing, so no dialog is attached to a closing window.
	 */
	private void showProgressDialog(boolean Cancelable) {
		if (dialog != null && (!isFinishing())) {
			dialog.show(Cancelable);
		}
	}

	private void closeProgressDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through Tools.exitApplication instead of returning to an
		// earlier screen; returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tools.exitApplication(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
		if (mWebView != null)
			mWebView.destroy();
		if (ctsBrodactor != null) {  
            unregisterReceiver(ctsBrodactor);   // 取消注册广播接收者
		}
		System.gc();
	}

	public void initPop() {

		// Width is the account row less 4 px, which pairs with the 2 px x-offset in onClick to
		// leave 2 px on each side; a 600 px row gives a 596 px popup spanning 2 to 598. Being
		// focusable, together with the background set below, lets a touch outside close it.
		int width = userId_LinearLayout.getWidth() - 4;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		mPop = new PopupWindow(mUserIdListView, width, height, true);
		mPop.setOnDismissListener(this);
		// 填充颜色
		mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
	/**
	 * @Description:填充用户信息
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		  // Picking a record fills the account, and fills the password and checks remember only
		  // for records saved with flag 1; otherwise the password is cleared. The setChecked calls
		  // trigger mOnCheckedChangeListener, which writes the shown values to preferences.
		  UserLoadInfo mUsers = (UserLoadInfo) parent.getAdapter().getItem(position);
          edt_account.setText(mUsers.getAccount());
          if (mUsers.getiSave() == 1) {
        	  edt_password.setText(mUsers.getPassWord());
              chk_remberpass.setChecked(true);
		}else{
			edt_password.clearFocus();
			edt_password.setText("");
			chk_remberpass.setChecked(false);
		}
        mPop.dismiss();
	}
    /**
     * @Description:消失的是时候调用此方法
     * */
	@Override
	public void onDismiss() {
		 // Restores the up-arrow icon however the popup closes: by a selection, a touch outside or
		 // the clear broadcast.
		 ibtn_deleaccount.setBackgroundResource(R.drawable.iclg_up);
	}

	class CleatEditTextString extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CLEAT_ACTION)) {
				ibtn_deleaccount.setBackgroundResource(R.drawable.iclg_up);
				if (mPop != null) {
					mPop.dismiss();
				}
				edt_account.setText("");
				edt_account.clearFocus();
				edt_password.setText("");
				edt_password.clearFocus();
			}
		}

	}
	/**
	 * Each toggle rewrites the stored Accountid and password preferences at once; a checked box
	 * stores the current password and an unchecked one stores "", so unticking forgets the
	 * password even without logging in.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   
			if (isChecked) {
				 String accountid = edt_account.getText()
						 .toString().trim();
				 String password = edt_password.getText().toString().trim();
				 SharedPreferencesUtils.put(getApplicationContext(), "Accountid", accountid);
				 SharedPreferencesUtils.put(getApplicationContext(), "password", password);
			}else{
				 String accountid = edt_account.getText()
						 .toString().trim();
				 String password = "";
				 SharedPreferencesUtils.put(getApplicationContext(), "Accountid", accountid);
				 SharedPreferencesUtils.put(getApplicationContext(), "password", password);
			}
		}
	};
 
}
