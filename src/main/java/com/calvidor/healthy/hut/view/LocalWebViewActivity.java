/*
 * Hosts a WebView that loads the URL passed in the launching Intent and exposes this activity to
 * page script under the name "android". Pages call PageCall to set the title and record the
 * current and back URLs, which the back key and the title-bar back icon use to reload backUrl or
 * finish. Results from the scanner and the R-code screen come back through onActivityResult and
 * are passed into the page by calling named JavaScript functions. A progress dialog opens when a
 * page starts loading and closes when it finishes, when the network is absent, or before going
 * back.
 */
package com.calvidor.healthy.hut.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.easemob.applib.controller.Base_Activity;
import com.calvidor.healthy.hut.InputRCodeActivity;
import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.utils.CaptureActivity;
import com.easemob.chatuidemo.widget.CustomProgressDialog;
import com.calvidor.healthy.hut.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

public class LocalWebViewActivity extends Base_Activity implements View.OnClickListener{
	private final String TAG = "WebViewActivity";
	private final Context mContext = this;

	private ImageView id_title_imageview = null;
	private ImageView ivMoreMenu = null;
	private TextView id_main_title = null;
	private WebView mWebView = null;
	private LinearLayout NetNotUserView = null;
	/**
	 * Last page URL reported by PageCall; goBackBtn finishes instead of going back when it
	 * contains TARGET.
	 */
	private String Myurl="";
	/**
	 * Stays empty until a page calls PageCall; while empty, going back finishes the activity.
	 */
	private String backUrl="";
	private CustomProgressDialog dialog;
	/**
	 * Request codes that tell onActivityResult which launched screen returned, and so which
	 * JavaScript callback receives the result.
	 */
	private static final int REQ_SCAN_JS = 1300;
	private static final int REQ_SCAN_MENU = 1301;
	private static final int REQ_INPUT_RCODE = 1302;

	// 弹出菜单
	private ExpandDropMenu mDropMenu = null;

	/**
	 * Marker substring: same-host links containing it open through Tools.skipIntoWebView rather
	 * than in this view.
	 */
	private static final String TARGET = "target=_blank";
	private static final int TITLE_MSG = 0;

	/**
	 * Bound to the thread that builds the activity. PageCall runs on a WebView script thread, so
	 * it sends the title here instead of touching the TextView directly.
	 */
	private Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设置标题
			case TITLE_MSG: {

				String title = (String) msg.obj;
				id_main_title.setText(title);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_webview);
		
		initView();
		
		// Both failure branches close the dialog and show a toast without loading anything, so the
		// page stays blank.
		if(getIntent().getExtras().containsKey("url")){
			String url = getIntent().getExtras().getString("url");
			if(!TextUtils.isEmpty(url))
			{
				Logcat.i(TAG,url);
				loadUrl(mWebView, url);
			}else{
				Logcat.i(TAG,".........加载的网页地址为空........");
				closeProgressDialog();
				Tools.displayToast(this, getResources().getString(R.string.url_null));
			}
		}else{
			closeProgressDialog();
			Tools.displayToast(this, getResources().getString(R.string.loading_failure_try_again));
		}
	}
	
	 /**
     * 当前实例在屏幕上的时候，恢复UI
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics, paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG); 
        MobclickAgent.onResume(this);
    }

    /**
     * 当前实例不显示在屏幕上的时候
     */
    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd(TAG); 
        MobclickAgent.onPause(this);

    }

	@SuppressLint("JavascriptInterface")
	private void initView() {
		// The timeout listener only shows a toast; the dialog is still closed by the page
		// callbacks.
		dialog = CustomProgressDialog.createProgressDialog(this, R.style.loading_dialog,
				CustomProgressDialog.initTimout,new CustomProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(CustomProgressDialog dialog) {
						Tools.displayToast(LocalWebViewActivity.this, getResources().getString(R.string.loadurltimeout));
					}
				});

		id_title_imageview = (ImageView) findViewById(R.id.id_title_imageview);
		id_title_imageview.setVisibility(View.VISIBLE);
		id_title_imageview.setOnClickListener(this);
		
		// 添加扫描小图标
		ivMoreMenu = (ImageView) findViewById(R.id.id_title_add);
		// onPageStarted makes this icon visible for the patient-list URL; nothing in this class
		// hides it again.
		ivMoreMenu.setOnClickListener(this);

		id_main_title = (TextView) findViewById(R.id.id_main_title);

		NetNotUserView = (LinearLayout) findViewById(R.id.linearnotnet);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new HelloWebViewClient());

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(false);

		mWebView.getSettings().setSupportZoom(true);

		// 支持多窗口
		mWebView.getSettings().supportMultipleWindows();
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上 
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Registers the whole activity, so every @JavascriptInterface method here can be reached
		// from page script.
		mWebView.addJavascriptInterface(this, "android");
		
		/************************************设置应用及程序路径一些数据库缓存*************************************************************************/
		
		// 开启localStorage功能
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置Application Caches缓存目录
		mWebView.getSettings().setAppCacheMaxSize(30*1024*1024);//设置应用缓存内存⼤⼩
		// App cache lives in the app's cache directory, capped at 30*1024*1024 = 31,457,280 bytes.
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);//可以读取文件缓存
		mWebView.getSettings().setAppCacheEnabled(true);
		WebChromeClient client = new WebChromeClient();
		mWebView.setWebChromeClient(client);
		new MobclickAgentJSInterface(this, mWebView, client);
		
		
		mWebView.getSettings().setDatabaseEnabled(true);
		// Private app directory named "database", used below as the geolocation database path.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// 开启定位功能
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		mWebView.getSettings().setDomStorageEnabled(true);
		
		// 创建弹出框
		mDropMenu = new ExpandDropMenu(mContext);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_imageview://返回按钮
			// Closed first so a spinner from the current page does not linger after finishing or
			// reloading.
			closeProgressDialog();
			goBackBtn();
			break;
		case R.id.id_title_add://扫一扫
			showDropMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示弹出框
	 */
	private void showDropMenu() {
		// 显示扫一扫菜单弹出框
		mDropMenu.show(ivMoreMenu, new ExpandDropMenu.IMenuListener() {
			@Override
			public void onMenuClick(int menu) {

				// Index 0 opens the scanner with REQ_SCAN_MENU and 1 opens R-code entry; any other
				// index only dismisses the menu.
				if (menu == 0) {// 扫一扫按钮
					Intent intent = new Intent(mContext, CaptureActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, REQ_SCAN_MENU);
				} else if (menu == 1) {// 输入R码按钮
					Intent intent = new Intent(mContext, InputRCodeActivity.class);
					startActivityForResult(intent, REQ_INPUT_RCODE);
				}
				mDropMenu.dismiss();

			}
		});

	}

	/**
	 * 加载url
	 * @param url
	 */
	@JavascriptInterface
	public void loadUrl(final WebView webView,final String url) {
		// When offline, the WebView is swapped for the no-network view and the refresh button
		// retries with the same arguments. The retry checks the network again, and each offline
		// call replaces the previous listener.
		if(!Tools.isNetworkAvailable(LocalWebViewActivity.this)){
			closeProgressDialog();
			NetNotUserView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			Button refreshbtn = (Button) findViewById(R.id.refresh_netpage);
			refreshbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadUrl(webView, url);
				}
			});
		}else{
			NetNotUserView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// The dialog is opened by onPageStarted rather than here.
			webView.loadUrl(url);
		}

	}
	
	/***
	 * 节点调用
	 * @param title 页面标题
	 * @param url 下级页面的url
	 * @param backUrl 返回页面的url
	 */
	@JavascriptInterface
	public void PageCall(String title,String url,String backUrl) {
		Logcat.i(TAG, " web网页中的js调用url:" + url);
		Logcat.i(TAG, " 上一级的backUrl:" + backUrl);
		
		// Written on the script thread and read by goBackBtn when the user goes back.
		this.backUrl = backUrl;
		this.Myurl = url;
		
		Message msg = Message.obtain();
		msg.what = TITLE_MSG;
		msg.obj = title;
		mhander.sendMessage(msg);

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Logcat.i(TAG, "onPageFinished");
			
			closeProgressDialog();
			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logcat.i(TAG, "onPageStarted");
			showProgressDialog(false);
			if(url.contains("/PatientManager/PatientList?fromapp")){
				ivMoreMenu.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logcat.i(TAG, "shouldOverrideUrlLoading:" + url);

			// 其他网站的页面交给浏览器打开，不在带有js接口的WebView里加载
			String host = Uri.parse(getIntent().getStringExtra("url")).getHost();
			if (url != null && host != null && !host.equalsIgnoreCase(Uri.parse(url).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Same-host links carrying the marker are handed to Tools.skipIntoWebView instead of
			// loading here.
			if (url != null && url.contains(TARGET)) {
				Tools.skipIntoWebView(mContext,url);
				return true;
			}

			// Returning false lets this WebView load the same-host link itself.
			return false;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * 屏蔽back按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
        // The back key is always consumed, whether goBackBtn reloads backUrl or finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	closeProgressDialog();
            goBackBtn();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
	}
	
	/**
	 * 返回上一级
	 */
	private void goBackBtn() {
		// Example: after PageCall("T", "/detail", "/home") back loads /home; with url
		// "/list?target=_blank" back finishes despite backUrl. backUrl is not cleared after
		// loading, so repeated back presses keep loading it until a page reports a new one.
		if (TextUtils.isEmpty(backUrl) ||
				(Myurl != null && Myurl.contains(TARGET))) {
			finish();
		} else {
			loadUrl(mWebView, backUrl);
		}
	}
	
	/**
	 * 打开手机的二维码扫描界面
	 * @param jsonData
	 */
	@JavascriptInterface
	public void OpenScan(String jsonData) {
		Logcat.i(TAG, "html5打开手机端二维码扫描js方法");
		// jsonData is not read; only the scan result reaches the page, through CallBackScanResult.
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(openCameraIntent, REQ_SCAN_JS);
	}
	
	/***
	 * js扫描返回触发
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled scan or entry sends nothing to the page.
		if ((requestCode == REQ_SCAN_JS) && (resultCode == RESULT_OK)) {
			String mresult = data.getExtras().getString("result");
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", mresult);
			Logcat.i(TAG, "扫描后返回的结果:"+jsonObject.toString());
			// The script call is posted to the main looper and runs on a later turn.
			mhander.post(new Runnable() {
				@Override
				public void run() {
					// Backslashes are escaped before quotes so the added quote escapes are not
					// doubled; the JSON then fits inside a single-quoted script string. Example:
					// code a'b gives CallBackScanResult('{"code":"a\'b"}').
					mWebView.loadUrl("javascript:CallBackScanResult('"
							+ jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
				}
			});

		} else if ((requestCode == REQ_SCAN_MENU) && (resultCode == RESULT_OK)) {// 主菜单的扫描
			String mresult = data.getExtras().getString("result");
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", mresult);
			// dataSoure 2 marks a menu scan and 4 (below) a typed R code, so the single
			// CallBackAddMyCust callback can tell the sources apart.
			jsonObject.put("dataSoure", 2);
			Logcat.i(TAG, jsonObject.toString());
			mhander.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:CallBackAddMyCust('"
							+ jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
				}
			});

		}else if((requestCode == REQ_INPUT_RCODE) && (resultCode == RESULT_OK)){//主菜单输入的R码
			String RCode = data.getExtras().getString("RCode");
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", RCode);
			jsonObject.put("dataSoure", 4);
			Logcat.i(TAG, jsonObject.toString());
			mhander.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:CallBackAddMyCust('"
							+ jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
				}
			});
		}
	}
	
	/**
	 * 显示正在加载的进度条
	 */
	private void showProgressDialog(boolean Cancelable){
		// Not shown while the activity is finishing, so no dialog opens over a closing window.
		if(dialog != null && !this.isFinishing()){
			dialog.show(Cancelable);
		}
        
	}
	/**
	 * 关闭正在加载的进度条
	 */
	private void closeProgressDialog(){
		// Dismisses only a showing dialog, so the many callers can call this repeatedly.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
        
	}
}
