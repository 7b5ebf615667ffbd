/*
 * Shows the signed-in user's account page and its actions. onViewCreated runs initData, then
 * initView, then setOnclick. initData reads the server url and user id from the host activity's
 * intent and creates the hospital manager that initQRCode needs. initView builds each row from a
 * shared item layout, sets its icon and title through initItemTitle, and fills the values last in
 * initDefault. Nickname edits go out with request code 11, come back in onActivityResult and are
 * saved under the "NickName" preference, the same key initDefault reads.
 */
package com.calvidor.healthy.hut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.szxys.common.log.Logcat;
import com.easemob.applib.controller.DemoHXSDKHelper;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.bean.UserInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.manager.UserInfoManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 
 * 功能描述:账号管理<br>
 */

public class MyAccountNumberFragment extends Fragment {
	
	/**
	 *类标识
	 **/
	private static final String TAG = "MyAccountNumberFragment";
	/**
	 *用户ID
	 **/
	private int userId;// 用户ID
	/**
	 *服务器地址
	 **/
	private String url;// 服务器地址
	/**
	 *账号条图标
	 **/
	private ImageView accountImag;// 账号条图标
	/**
	 *角色条图标
	 **/
	private ImageView roleImag;// 角色条图标
	/**
	 *名字条图标
	 **/
	private ImageView realNameImag;// 名字条图标
	/**
	 *昵称条图标
	 **/
	private ImageView nickImag;// 昵称条图标
	/**
	 *密码条图标
	 **/
	private ImageView passwordImag;// 密码条图标

	/**
	 *账号条头部
	 **/
	private TextView accountTitle;// 账号条头部
	/**
	 *账号条
	 **/
	private TextView accountEdt;// 账号条
	/**
	 *角色条头部
	 **/
	private TextView roleTitle;// 角色条头部

	/**
	 *角色条
	 **/
	private TextView roleEdt;// 角色条

	/**
	 *真实姓名条头部
	 **/
	private TextView realNameTitle;// 真实姓名条头部
	
	/**
	 *真实姓名条
	 **/
	private TextView realNameEdt;// 真实姓名条
	/**
	 *昵称条头部
	 **/
	private TextView nickTitle;// 昵称条头部

	/**
	 *昵称条
	 **/
	private TextView nickEdt;// 昵称条
	/**
	 *密码条头部
	 **/
	private TextView passwordTitle;// 密码条头部

	/**
	 *二维码
	 **/
	private ImageView ivQRCode;// 二维码
	/**
	 *取消按钮
	 **/
	private TextView mCancel;// 取消按钮
	/**
	 *退出按钮
	 **/
	private TextView quit;// 退出按钮
	/**
	 *根布局
	 **/
	private View mView;// 根布局

	/**
	 *HospitalInfoManager
	 **/
	private HospitalInfoManager hospiatlmanager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logcat.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_my_account_number, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Logcat.i(TAG, "onViewCreated");

		// mView is the view initDefault later writes into; initData has to run before initView
		// because initQRCode calls hospiatlmanager, which initData creates.
		mView = view;
		initData();
		try {
			initView(view);
		} catch (WriterException e) {

			e.printStackTrace();
		}
		// This runs after initView because the listeners attach to mCancel and quit, which stay
		// null until initButton finds them.
		setOnclick();
	}

	/**
	 * 
	 * 功能说明:初始化数据<br>
	 */
	private void initData() {
		hospiatlmanager = new HospitalInfoManager(getActivity());
		Intent intent = getActivity().getIntent();
		// Both extras are kept unchanged so jumpToSwitchHutFragmentActivity can pass the same
		// "url" and "userid" on to the hut selection page.
		url = intent.getExtras().getString("url");
		userId = intent.getExtras().getInt("userid");
	}

	/**
	 * 
	 * 功能说明:初始化布局内容<br>
	 */
	private void initView(View view) throws WriterException {
		// The item initializers must run before initDefault, which writes into accountEdt,
		// roleEdt, realNameEdt and nickEdt as they find them.
		initQRCode(view);
		initItemAccount(view);
		initItemNick(view);
		initItemRole(view);
		initItemRealName(view);
		initItemHut(view);
		initButton(view);
		initDefault(mView);
	}

	/**
	 * 
	 * 功能说明:初始化二维码像<br>
	 */
	private void initQRCode(View view) {
		
		ivQRCode = (ImageView) view.findViewById(R.id.iv_qrcode);
		
		// The stored hospital id falls back to 0; that hospital's HealthHouseAppUrl is the base of
		// the QR image request.
		int hospitalID = (Integer) SharedPreferencesUtils.get(getActivity(), "HospitalID", 0);
		HospitalInfo	hospital = hospiatlmanager.getHospiatlInfo(hospitalID);
		
		String hospitalUrl = hospital.getHealthHouseAppUrl();
		String url2code = hospitalUrl+"/QrCodeHandler.ashx?ecl=M&qz=Zero&size=4";
		 
		// The user record is looked up by the stored "userid", with 2 used when that preference is
		// absent; initDefault repeats the same lookup.
		int Accountid = (Integer) SharedPreferencesUtils.get(getActivity(), "userid", 2);
		UserInfoManager infoManager = new UserInfoManager(getActivity());
		UserInfo info = infoManager.getUserInfo(Accountid);
		// The QR payload is a download page address on WEB_ADDRESS that carries the user's qCode
		// and real name as query values.
		String contentUrl = HealthyApplication.WEB_ADDRESS + "/download/apkdownload.aspx?"+"/Medical/Home/ExpertInformation?from=scanqrcode&"+"NetHospitalRegNo=" + info.getqCode()+"&drname=" + info.getRealName(); 
		// The payload is encoded as a whole so that its own "?" and "&" stay inside the content
		// parameter. Without encoding they would split the outer query string. The single-argument
		// encode uses the platform default charset.
		url2code = url2code +"&content="+URLEncoder.encode(contentUrl);//encode
		Log.i(TAG, "二维码图片路径: "+url2code);
		// ImageLoader fetches the generated image asynchronously and sets it into ivQRCode once it
		// arrives.
		ImageLoader.getInstance().displayImage(url2code,ivQRCode);

	}

	/**
	 * 
	 * 功能说明:设置默认值<br>
	 */
	private void initDefault(View view) {

		int Accountid = (Integer) SharedPreferencesUtils.get(getActivity(), "userid", 2);
		UserInfoManager infoManager = new UserInfoManager(getActivity());
		UserInfo info = infoManager.getUserInfo(Accountid);
		// A value replaces the view text only when it is non-empty; otherwise the layout's text
		// stays as it is.
		if (!TextUtils.isEmpty(info.getAccount())) {
			accountEdt.setText(info.getAccount());
		}

		// Role and nickname come from preferences, not from the user record. "NickName" is the key
		// onActivityResult updates, so an edited nickname shows here next time.
		String RoleName = (String) SharedPreferencesUtils.get(getActivity(),"RoleName", "");
		if (!TextUtils.isEmpty(RoleName)) {
			roleEdt.setText(RoleName);
		}

		if (!TextUtils.isEmpty(info.getRealName())) {
			realNameEdt.setText(info.getRealName());
		}

		String nick = (String) SharedPreferencesUtils.get(getActivity(),"NickName", "");

		if (!TextUtils.isEmpty(nick)) {
			nickEdt.setText(nick);
		}

	}

	/**
	 * 
	 * 功能说明:初始化取消按钮和退出按钮<br>
	 */
	private void initButton(View view) {
		// Both buttons sit inside the item7 container; lookups go through the container because
		// every row reuses the same child ids.
		mCancel = (TextView) view.findViewById(R.id.item7).findViewById(
				R.id.id_button_left);
		quit = (TextView) view.findViewById(R.id.item7).findViewById(
				R.id.id_button_right);
	}

	/**
	 * 
	 * 功能说明:初始化密码条<br>
	 */
	private void  initItemHut(View view) {
		// The item4 row opens hut selection and finishes the current activity.
		view.findViewById(R.id.item4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToSwitchHutFragmentActivity();
			}
		});
		view.findViewById(R.id.item5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The password screen gets the stored "userid" preference under the extra
				// "UserId", not the userId field read from the intent.
				int Accountid = (Integer) SharedPreferencesUtils.get(getActivity(),"userid", 2);
				Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
				intent.putExtra("UserId", Accountid);
				startActivity(intent);
			}
		});
		
		passwordImag = (ImageView) view.findViewById(R.id.item5).findViewById(
				R.id.id_item_imag);
		passwordTitle = (TextView) view.findViewById(R.id.item5).findViewById(
				R.id.id_item_text_title);

		initItemTitle(passwordImag, R.drawable.ic_modify_password,
				passwordTitle, R.string.modify_password);
		
		// The "more" arrow is made visible only on the password and nickname rows set up here.
		ImageView ivmore = (ImageView) view.findViewById(R.id.item5).findViewById(R.id.iv_item_more);
		ivmore.setVisibility(View.VISIBLE);

	}

	/**
	 * 
	 * 功能说明:初始化姓名条<br>
	 */
	private void initItemRealName(View view) {
		realNameImag = (ImageView) view.findViewById(R.id.item3).findViewById(
				R.id.id_item_imag);
		realNameTitle = (TextView) view.findViewById(R.id.item3).findViewById(
				R.id.id_item_text_title);
		initItemTitle(realNameImag, R.drawable.ic_name, realNameTitle,
				R.string.realName);

		// The real name row has no click listener; its value is filled only by initDefault.
		realNameEdt = (TextView) view.findViewById(R.id.item3).findViewById(
				R.id.id_item_editText_title);
	}

	/**
	 * 
	 * 功能说明:初始化昵称条<br>
	 */
	private void initItemNick(View view) {
		view.findViewById(R.id.item6).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ModifyNickActivity.class);
				// The current nickname text is sent so the edit screen can start from it; request
				// code 11 is the one onActivityResult matches.
				intent.putExtra("Nick", nickEdt.getText().toString());
				startActivityForResult(intent, 11);
			}
		});
		nickImag = (ImageView) view.findViewById(R.id.item6).findViewById(
				R.id.id_item_imag);
		nickTitle = (TextView) view.findViewById(R.id.item6).findViewById(
				R.id.id_item_text_title);
		initItemTitle(nickImag, R.drawable.ic_modify_nick, nickTitle,
				R.string.my_nickname_1);

		nickEdt = (TextView) view.findViewById(R.id.item6).findViewById(
				R.id.id_item_editText_title);
		
		ImageView ivmore = (ImageView) view.findViewById(R.id.item6).findViewById(R.id.iv_item_more);
		ivmore.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 功能说明:初始化角色条<br>
	 */
	private void initItemRole(View view) {

		roleImag = (ImageView) view.findViewById(R.id.item2).findViewById(
				R.id.id_item_imag);
		roleTitle = (TextView) view.findViewById(R.id.item2).findViewById(
				R.id.id_item_text_title);
		initItemTitle(roleImag, R.drawable.ic_juese, roleTitle,
				R.string.my_role);
		roleEdt = (TextView) view.findViewById(R.id.item2).findViewById(
				R.id.id_item_editText_title);

	}

	/**
	 * 
	 * 功能说明:初始化账号条<br>
	 */
	private void initItemAccount(View view) {
		accountImag = (ImageView) view.findViewById(R.id.item1).findViewById(
				R.id.id_item_imag);
		accountTitle = (TextView) view.findViewById(R.id.item1).findViewById(
				R.id.id_item_text_title);
		initItemTitle(accountImag, R.drawable.ic_user, accountTitle,
				R.string.account_item);

		accountEdt = (TextView) view.findViewById(R.id.item1).findViewById(
				R.id.id_item_editText_title);

	}

	/**
	 * 
	 * 功能说明:初始化标题条<br>
	 * 
	 * @param imge
	 *            :传入的图片控件
	 * @param imageId
	 *            :传入的图片ID
	 * @param textTitle
	 *            :传入的TextTitle
	 * @param stringId
	 *            :传入的StringId
	 */
	private void initItemTitle(ImageView imge, int imageId, TextView textTitle,
			int stringId) {
		imge.setImageResource(imageId);
		// stringId must be a string resource, because it is resolved through getResources.
		textTitle
				.setText(getResources().getString(stringId));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11 with RESULT_OK is handled, so a cancelled edit leaves the view and the
		// preference unchanged. The new value is read from the "NickName" extra and stored under
		// the same preference key.
		if ((requestCode == 11) && (resultCode == Activity.RESULT_OK)) {
			String nick = data.getExtras().getString("NickName");
			nickEdt.setText(nick);
			SharedPreferencesUtils.put(getActivity(),"NickName", nick);
		}
	}

	/**
	 * 
	 * 功能说明:设置监听<br>
	 */
	private void setOnclick() {
		// The left button logs out. It signs out of the chat SDK, removes the saved "Accountid"
		// and "password", reopens the login screen for the stored hospital and finishes this
		// activity.
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DemoHXSDKHelper.getInstance().logout(true,null);//调用环信退出登录
				// 当退出登录时
				SharedPreferencesUtils.remove(getActivity(),"Accountid");
				SharedPreferencesUtils.remove(getActivity(),"password");

				// 得到保存的医院id
				int HospitalID = (Integer) SharedPreferencesUtils.get(getActivity(),"HospitalID", 0);
				// 根据医院ID得到医院的所有信息
				HospitalInfo hospitalinfo = hospiatlmanager.getHospiatlInfo(HospitalID);
				// 跳转到登录界面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// CLEAR_TOP removes activities above an existing LoginActivity in the task instead
				// of stacking a new one on them.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("HospitalInfo", hospitalinfo);
				getActivity().startActivity(intent);
				// 结束当前Activity
				getActivity().finish();
			}
		});
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DemoHXSDKHelper.getInstance().logout(true,null);//调用环信退出登录
				// The right button signs out of chat and then leaves the whole application through
				// Tools.exitApplication.
				Tools.exitApplication(getActivity());
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the analytics
		// library can time each visit to this page.
		MobclickAgent.onPageStart("MyAccountNumberFragment");
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MyAccountNumberFragment");
		
	}
	/**
	 * 
	 * 功能说明: 跳转到医院选择页面<br>
	 */
	private void jumpToSwitchHutFragmentActivity() {
		Intent intent = new Intent(getActivity(),SwitchHutFragmentActivity.class);
		// The same userid and url received in initData are forwarded so the selection page can
		// build its request.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userid", userId);
		intent.putExtra("url", url);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	

}
