/*
 * Opens the current hospital's password recovery page in an embedded WebView with JavaScript
 * enabled. The hospital is the one at the saved list position, and the URL is that hospital's
 * mobile site URL joined with the page suffix by Tools.changeWebUri.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.utils.Mode;
import com.calvidor.healthy.hut.utils.Tools;
import com.easemob.applib.controller.Base_Activity;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 忘记密码：在网页中打开当前医院的找回密码页面
 */
public class ForgetPassword extends Base_Activity {
	private static final String TAG = "ForgetPassword";
	/** 找回密码页面地址后缀（医院移动站点下） */
	private static final String WEB_FORGET_PASSWORD = "/Home/ForgetPassword?fromapp";

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		mWebView = (WebView) findViewById(R.id.forget_password_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());

		// 与启动页相同，按保存的位置取当前医院
		int position = (Integer) SharedPreferencesUtils.get(this, Mode.POSITION, 0);
		List<HospitalInfo> hospitals = new HospitalInfoManager(this).getHospiatlInfo();
		// A saved position past the end of the list falls back to the first hospital. For example,
		// position 4 with three cached hospitals uses index 0.
		String url = Tools.changeWebUri(hospitals.get(position < hospitals.size() ? position : 0).getMobileSiteUrl(),
				WEB_FORGET_PASSWORD);
		Logcat.i(TAG, url);
		mWebView.loadUrl(url);
	}
}
