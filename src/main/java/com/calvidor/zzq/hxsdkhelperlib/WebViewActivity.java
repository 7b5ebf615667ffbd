/*
 * Hosts one WebView page whose address comes from the launching Intent, either as a url extra or
 * from a custom-scheme link that carries it after ?url=. onCreate reads the address and flags,
 * styles the title bar, then configures and loads the WebView. The nested WebViewClient and
 * WebChromeClient keep mWebUrl, the title and the title bar in step with each page. They also
 * route file-chooser requests through onActivityResult. Pages call back through the object
 * registered as "android": PageCall sets the title and the back address, and playArm downloads or
 * plays a voice file through the shared mediaPlayer and playState fields. The back key and the
 * back button both go through goBack, which prefers a back address supplied by the page.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.Base_Activity;
import com.easemob.applib.utils.Tools;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.widget.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该activity为WebView页面的加载
 *
 */

public class WebViewActivity extends Base_Activity {
	/**
	 * Request code shared by both file-chooser paths; onActivityResult hands a result to the
	 * pending callback only when this code comes back.
	 */
	public static final int FILECHOOSER_RESULTCODE = 0; // 文件选择请求码
	/**
	 * Intent extra key, also used by extractUrlFromUri to build the ?url= marker it searches for.
	 */
	public static final String KEY_URL = "url";
	private static final String MIMETYPE = "text/html";
	private static final String ENCODING = "utf-8";
	/**
	 * Read only in goBack, where it is tested together with the forum marker.
	 */
	private static final String URL_HEALTH_INDEX = "Circle/Index";      // 圈子地址
	public static final String URL_HEALTH = "/Medical/Circle/CycleLogin?fromapp"; //圈子地址
	/**
	 * Either marker hides the title bar, once in initTitleBar for the starting address and again
	 * in onPageFinished after each load.
	 */
	private static final String URL_HIDE_TITLE_FORUM = "/forum.php";    // 论坛地址，论坛需要隐藏标题栏
	private static final String URL_HIDE_TITLE_HOME = "/home.php";      // 该地址需要隐藏标题栏
	/**
	 * The what code of the message PageCall posts to mHandler, so that the title view is changed
	 * on the main thread rather than on the JavaScript bridge thread.
	 */
	private static final int MSG_TITLE = 0;                             // Web网页内容改变
	protected static final String TAG = "WebViewActivity";

	private WebView mWebView;
	private TextView tvTitle;
	private Button btnBack;
	private Button btn_invitation;
    private RelativeLayout rlytTitleBar; // 标题栏
	/**
	 * Starts empty and is overwritten by initUrl, by PageCall and by every onPageFinished, so it
	 * ends up holding the last finished page.
	 */
	private String mWebUrl = "";
	/**
	 * Set only by PageCall; when it is non-empty, goBack loads it instead of using WebView history
	 * or closing the activity.
	 */
	private String mBackUrl;
	private final Context mContext = this;
	private CustomProgressDialog dialog;
	/**
	 * True while the page that last started loading matches a history-list path; while it is true,
	 * shouldOverrideUrlLoading opens each clicked link in a new WebViewActivity.
	 */
	private boolean isMsgRecord = false;

	private boolean isinvitation_tag = false;  // 右侧小图标是否显示 默认为不显示
	private String web_myfurom_url = null; // 右侧小图标跳转到我的论坛地址

	// webview加载page完成更换背景颜色
	private LinearLayout llytParent;

	/**
	 * Set by a successful start() in playRecorder, cleared by the completion listener or by
	 * playArm; playArm reads it to decide whether to stop the current playback first.
	 */
	private boolean playState = false;
	/**
	 * Replaced on every playRecorder call after the old instance is released, and released again
	 * in onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	/*
	 * WebView的页面中打开相册 选择结果在onActivityResult()中返回给H5代码
	 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser; the code answers it once and then nulls it, and a
	 * new request first answers any leftover one with null.
	 */
	public ValueCallback<Uri[]> mNewUploadMessage;//  可以接受多文件
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch tvTitle.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_TITLE:
					tvTitle.setText((String) msg.obj);
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// Order matters: initTitleBar reads mWebUrl and the invitation flag set by initUrl, and
		// initView needs mWebUrl before it loads.
		initUrl();
		initTitleBar();
		initView();
	}

	/**
	 * 初始化url
	 */
	private void initUrl() {
        // A missing extras bundle becomes an empty one, so the containsKey checks below simply
        // fail instead of meeting null.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if(bundle.containsKey("invitation_tag")) {
            isinvitation_tag = getIntent().getBooleanExtra("invitation_tag",false);
        }
        if(bundle.containsKey("myFurom_Url")) {
          web_myfurom_url = getIntent().getStringExtra("myFurom_Url");
        }
        // With no url extra the address comes from the Intent data; if neither source supplies
        // one, mWebUrl stays empty and initView finishes the activity.
        if(bundle.containsKey(KEY_URL)){
            mWebUrl = getIntent().getStringExtra(KEY_URL);
        } else {
            extractUrlFromUri();
        }
	}

    /**
     * 从Uri中抽取出URL
     */
    private void extractUrlFromUri() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Only a data Uri whose scheme equals the scheme of the app's configured scheme string
            // is used; any other scheme leaves mWebUrl empty.
            String scheme = CommonUtils.getCurrentScheme(mContext);
            Uri uriApp = Uri.parse(scheme);
            if(uriApp.getScheme().equals(uri.getScheme())){
            String Uri = uri.toString();
            String extractFlag = "?"+KEY_URL+"=";
            mWebUrl = Uri.contains(extractFlag) ? Uri.substring(Uri.indexOf(extractFlag)+extractFlag.length()) : "";
            if(mWebUrl.indexOf("www")==0){
                mWebUrl = "http://"+mWebUrl;
            }
            Log.i(TAG, mWebUrl);
            }
        }
    }

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// 初始化标题栏
		llytParent = (LinearLayout) findViewById(R.id.llyt_parent);
		rlytTitleBar = (RelativeLayout) findViewById(R.id.relative_titlebar);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnBack = (Button) findViewById(R.id.btn_back);
		btn_invitation = (Button) findViewById(R.id.btn_invitation);

        if(isinvitation_tag) {
            btn_invitation.setVisibility(View.VISIBLE);
        } else {
            btn_invitation.setVisibility(View.GONE);
        }
        
        // 按客户端类型设置标题栏样式
        int clientType = ClientConfig.getInstance(mContext).getAppClientType();
        // Each of the three handled client type values picks a title background, a text colour and
        // a back-button drawable; any other value keeps the layout's own styling.
        if (clientType == 0) {
            rlytTitleBar.setBackgroundResource(R.drawable.ic_title_background);
            tvTitle.setTextColor(Color.parseColor("#444444"));
            btnBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
        } else if (clientType == 1) {
            rlytTitleBar.setBackgroundColor(Color.parseColor("#3AD550"));
            tvTitle.setTextColor(Color.WHITE);
            btnBack.setBackgroundResource(R.drawable.mm_title_back);
        } else if (clientType == 2) {
            rlytTitleBar.setBackgroundColor(Color.parseColor("#f7f7f8"));
            tvTitle.setTextColor(Color.parseColor("#444444"));
            btnBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
        }

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

        btn_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击右侧小图标 jump to 我的论坛
                if(!TextUtils.isEmpty(web_myfurom_url)){
                mWebView.loadUrl(web_myfurom_url);
                }
            }
        });
		// 当打开的是圈子时，隐藏标题栏的返回按钮
		if (mWebUrl.contains(URL_HEALTH)) {
			// INVISIBLE keeps the button's layout space, unlike GONE.
			btnBack.setVisibility(View.INVISIBLE);
		}
        // 当请求的URL为论坛，隐藏TitleBar
		if (mWebUrl.contains(URL_HIDE_TITLE_FORUM) || mWebUrl.contains(URL_HIDE_TITLE_HOME)) {
			rlytTitleBar.setVisibility(View.GONE);
		} else {
			rlytTitleBar.setVisibility(View.VISIBLE);
		}
	} 

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		mWebView = (WebView) findViewById(R.id.webview);
		// 低版本先不自动加载图片，页面加载完成后再开启
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Images deferred on older versions are switched back on in onPageFinished once the
			// first page has loaded.
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 查询是否支持多窗口
		mWebView.getSettings().supportMultipleWindows();
		// 关闭内置缩放控件
		mWebView.getSettings().setBuiltInZoomControls(false);
		// 关闭file规则：加载的都是网页，不开放本地文件
		mWebView.getSettings().setAllowFileAccess(false);
		// 支持按比例显示网页
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 不使用宽视口
		mWebView.getSettings().setUseWideViewPort(false);
		// 设置滚动轴在外层
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 水平滚动条覆盖在内容上
		mWebView.setHorizontalScrollbarOverlay(true);
		// 启用水平滚动条
		mWebView.setHorizontalScrollBarEnabled(true);
		// 请求焦点
		mWebView.requestFocus();
		// 支持js
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置js调用android的接口
		mWebView.addJavascriptInterface(this, "android");
		// 设置缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启js的本地存储(DOM Storage Api)
		mWebView.getSettings().setDomStorageEnabled(true);
		// 开启数据库存储
		mWebView.getSettings().setDatabaseEnabled(true);
		// 设置数据存储路径
		String appCacheDir = this.getCacheDir().getAbsolutePath() + "/webViewCache ";
		// The same directory is used below as both the database path and the application-cache
		// path.
		Log.i(TAG, appCacheDir);
		// 设置数据库路径
		mWebView.getSettings().setDatabasePath(appCacheDir);
		// 设置Application Cache路径
		mWebView.getSettings().setAppCachePath(appCacheDir);
		// 开启Application Cache
		mWebView.getSettings().setAppCacheEnabled(true);
		// 设置Web视图客户端
		mWebView.setWebViewClient(new MyWebViewClient());

		// The chrome client supplies titles and file choosers; the download listener hands each
		// download to another app instead of fetching it.
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// 设置下载监听
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		Log.i(TAG, "WebUrl "+mWebUrl);
        // 赋值判空
        if(TextUtils.isEmpty(mWebUrl)){
            finish();
        }
		// 加载地址
		mWebView.loadUrl(mWebUrl);

		// 加载时等待提示
		dialog = CustomProgressDialog.createProgressDialog(mContext, R.style.loading_dialog, CustomProgressDialog.initTimout, new CustomProgressDialog.OnTimeOutListener() {
			// Runs when the dialog's timeout elapses; it only shows a centred toast and does not
			// stop the page load.
			@Override
			public void onTimeOut(CustomProgressDialog dialog) {
				Toast toast = Toast.makeText(mContext, getResources().getString(R.string.loadurltimeout), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * 与webview进行交互 由js调用此方法
	 */
	@JavascriptInterface
	public void PageCall(String title, String url, String backUrl) {
		Log.i(TAG, " web网页中的js调用url "+url);
		Log.i(TAG, " web网页中的js调用backUrl "+backUrl);
		// Both addresses are stored directly, and only the title, which touches a view, is posted
		// to mHandler; the next onPageFinished overwrites mWebUrl again.
		mBackUrl = backUrl;
		mWebUrl = url;
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_TITLE;
		msg.obj = title;
		mHandler.sendMessage(msg);
	}

	/**
	 * 与WebView进行交互
	 * 用于图片查看器中点击播放按钮进行音频播放
	 * @param param 含AudioUrl的json
	 */
	@JavascriptInterface
	public void playArm(String param){
		// A parse failure is only logged and leaves audioUrl and trueFileName empty, which leads
		// to the file-missing toast below.
		JSONObject jsonObj = null;
		String trueFileName = "";
		String audioUrl = "";

		try {
			jsonObj = new JSONObject(param);
			audioUrl = jsonObj.getString("AudioUrl");
			trueFileName = audioUrl.substring(audioUrl.lastIndexOf("/")+1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Decoding happens after the name was cut, so trueFileName keeps any percent escapes while
		// the download uses the decoded URL.
		audioUrl = URLDecoder.decode(audioUrl);

		Log.i(TAG, "音频文件名："+trueFileName);
		if(TextUtils.isEmpty(trueFileName)){
			Tools.DisplayToast(mContext, getResources().getString(R.string.file_does_not_exist), false);
		} else {
			Log.i(TAG, "音频文件的url:"+audioUrl);

			// A missing file is handed to DownloadTask along with the activity, the name and a
			// target path in the external-storage voice directory; this method starts no playback
			// in that branch.
			if(!Tools.isFileExist(mContext, trueFileName)){//文件不存在，先下载
				Log.i(TAG, "录音文件不存在...开始下载.....");
				Tools.createDirectory(Environment.getExternalStorageDirectory()+Tools.getHXVoicePath(mContext));
				File file = new File(Environment.getExternalStorageDirectory()+Tools.getHXVoicePath(mContext)+trueFileName);
				DownloadTask task = new DownloadTask(WebViewActivity.this, trueFileName, file.getAbsolutePath());
				task.execute(audioUrl);
			} else {
				Log.i(TAG, "录音存在开始播放.....");
				// When playState is false nothing is known to be playing; otherwise a player that
				// is still running is stopped first. Both paths end in playRecorder, which
				// releases the old player in any case.
				if(!playState){
					playRecorder(trueFileName);
				} else {
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
						playState = false;
						playRecorder(trueFileName);
					} else {
						playState = false;
						playRecorder(trueFileName);
					}
				}
			}
		}
	}

	/**
	 * 播放音频文件
	 * @param audioName
	 */
	public void playRecorder(String audioName) {
		// Releasing the previous player before creating a new one keeps a single player instance
		// alive.
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// prepare() is synchronous, so start() can follow at once; any failure is only logged
			// and leaves playState unchanged.
			mediaPlayer.setDataSource(Tools.getAmrPath(mContext, audioName));
			mediaPlayer.prepare();
			mediaPlayer.start();
			playState = true;
			// The listener is attached after start() and only clears playState when playback ends.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(playState){
						Log.i(TAG, "声音文件播放结束....");
						playState = false;
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the default handling, which finishes the activity,
		// never runs; goBack decides what happens instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 返回webview上一个页面
	 */
	private void goBack() {
		// A back address from the page wins over everything else. It is not cleared after use, so
		// every later back press loads it again until PageCall replaces it.
		if (!TextUtils.isEmpty(mBackUrl)) {
			mWebView.loadUrl(mBackUrl);
		} else if (mWebUrl.contains(URL_HIDE_TITLE_FORUM)) {
			// 记录论坛地址
			if(mWebUrl!=null && mWebUrl.contains(URL_HEALTH_INDEX) && !mWebUrl.contains(URL_HIDE_TITLE_FORUM)) {
				// 当圈子包含在论坛中时，返回上一级页面
				finish();
			} else if (mWebView.canGoBack()) {
				// 当是论坛是，返回webView的上一级页面
				mWebView.goBack();
			} else {
				// 当webView没有上一级页面，返回关闭页面
				finish();
			}
		} else {
			// Pages that are not forum pages close the activity directly rather than stepping back
			// through WebView history.
			finish();
		}
		// Runs after every branch, including those that call finish(), and hides any open soft
		// keyboard.
		CloseinputMethod();
	}

	/**
	 * 输入法关闭
	 */
	private void CloseinputMethod() {
		// There is nothing to hide when no view has focus or the focused view has no window token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			@SuppressWarnings({ "static-access" })
			InputMethodManager inputmanager = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
			inputmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					inputmanager.HIDE_NOT_ALWAYS);
		}
	}


    /**
     * 接收图片地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests with other codes are left to the base-class call above.
        if(requestCode == FILECHOOSER_RESULTCODE){
            // Lollipop and later answer the Uri[] callback stored by onShowFileChooser; older
            // versions answer the single-Uri callback stored by openFileChooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null == mNewUploadMessage) return;
                // A cancelled pick or an empty result is passed on as null so the page's chooser
                // is released; only one picked Uri is forwarded, although the callback accepts an
                // array.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null) {
                    mNewUploadMessage.onReceiveValue(null);
                } else {
                    mNewUploadMessage.onReceiveValue(new Uri[]{result});
                }
                // Cleared so that a later chooser request is not answered with an old result.
                mNewUploadMessage = null;
            } else {
                if (null == mUploadMessage) return;
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
	}



	/**
	 * Shows the loading dialog and sets isMsgRecord as each page starts; when a page finishes, it
	 * records the address, restores image loading and switches the title bar and background.
	 */
	@SuppressLint("NewApi")
	class MyWebViewClient extends WebViewClient {
		// 页面开始加载
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			// The dialog is shown only when it is not already visible, so back-to-back page starts
			// call show once.
			if(dialog!=null && !dialog.isShowing()){
				showProgressDialog(false,  "正在加载....");
			}
			// A history-list path in the starting address turns on link redirection in
			// shouldOverrideUrlLoading for that page.
			if(url.contains("/Medical/IM/HistoryList?fromapp&hxGroupId=") || url.contains("/Medical/IM/HistoryList?fromapp&hxGroupId=") || url.contains("/IM/HistoryList?fromapp&hxGroupId=")) {
				isMsgRecord = true;
			} else {
				isMsgRecord = false;
			}
			super.onPageStarted(view, url, favicon);
		}

		// 页面结束加载
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("Test", "url "+url);
			
			// The finished address becomes the current one, which goBack tests on the next back
			// press.
			mWebUrl = url;
			// 解决webView第一次加载完页面无图的Bug
			if(!mWebView.getSettings().getLoadsImagesAutomatically()) {
				mWebView.getSettings().setLoadsImagesAutomatically(true);
			}
			// 判断当前url是：论坛
			if (url.contains(URL_HIDE_TITLE_FORUM) || url.contains(URL_HIDE_TITLE_HOME)) {
				// Forum-style pages get one background colour and no title bar; all other pages
				// get another colour with the bar shown.
				llytParent.setBackgroundColor(Color.parseColor("#ffffff"));
				rlytTitleBar.setVisibility(View.GONE);
			} else {
				llytParent.setBackgroundColor(Color.parseColor("#f7f7f8"));
				rlytTitleBar.setVisibility(View.VISIBLE);
			}
			closeProgressDialog();
			super.onPageFinished(view, url);
		}



		/**
		 *  覆写此方法可以监听是否是历史记录消息
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the WebView's own load, so under isMsgRecord a clicked link
			// opens only in the new activity and the current page stays as it is.
			boolean ret = true;
			if (isMsgRecord) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				// Otherwise the default result of false lets the WebView load the link itself.
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}
		@SuppressWarnings("deprecation")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Both intercept overrides only log and return the default response, so requests load
			// normally.
			WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(view, url);
			System.out.println(shouldInterceptRequest+"：：："+"deprecation");
			return shouldInterceptRequest;
		}
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				WebResourceRequest request) {
			System.out.println("shouldInterceptRequest");

			WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(view, request);
			System.out.println(shouldInterceptRequest);
			return shouldInterceptRequest;
		}
	}

	/**
	 * 创建Web视图下载监听器MyWebViewDownLoadListener类作为下载监听器
	 * 
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Log.i(TAG, "url=" + url);
			Log.i(TAG, "userAgent=" + userAgent);
			Log.i(TAG, "contentDisposition=" + contentDisposition);
			Log.i(TAG, "mimetype=" + mimetype);
			Log.i(TAG, "contentLength=" + contentLength);

			// The file is not fetched here; the URL goes to whichever app handles ACTION_VIEW, and
			// with no such app startActivity throws ActivityNotFoundException.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

    /**
     * WebChromeClient：协助WebView处理JavaScript的对话框，网站图标，网站标题等等
     */
    class MyWebChromeClient extends WebChromeClient {
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            boolean ret = true;
            // A leftover callback is answered with null first, so the previous request is closed
            // before the new one is stored.
            if(mNewUploadMessage !=null){
                mNewUploadMessage.onReceiveValue(null);
                mNewUploadMessage = null;
            }
            mNewUploadMessage = filePathCallback;
            // createIntent builds the picker from the page's accept types; if no app can handle
            // it, the callback is dropped and false tells the WebView the callback will not be
            // invoked.
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, FILECHOOSER_RESULTCODE);

            } catch (ActivityNotFoundException e) {
                mNewUploadMessage = null;
                Toast.makeText(mContext, "Cannot open file chooser", Toast.LENGTH_LONG).show();
                ret = false;
            }
            return ret;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            // A request that arrives while another is pending is ignored, and acceptType is unused
            // because the picker always asks for images.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择要上传图片"), FILECHOOSER_RESULTCODE);
            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Every title a page reports replaces the title bar text, which PageCall also sets
            // through mHandler.
            tvTitle.setText(title);
            super.onReceivedTitle(view, title);
        }
    }
    /**
     * 显示等待
     *
     * @param isCanceled
     *            是否点击消失
     * @param messageText
     *            要显示的文字消息
     */
    private void showProgressDialog(boolean isCanceled, String messageText) {
        // Nothing is shown while the activity is finishing or the dialog has not been created yet.
        if(!this.isFinishing()){
            if (dialog != null) {
                dialog.show(isCanceled, messageText);
            }
        }
    }

    /**
     * 取消正在等待对话框
     */
    private void closeProgressDialog() {
        // Does nothing when the dialog is missing or already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
