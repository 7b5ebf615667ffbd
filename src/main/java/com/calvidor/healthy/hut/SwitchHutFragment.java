/*
 * Lists the huts handed to the constructor and lets the user pick one. A tap stores the hut's city
 * and name in preferences and builds a request URL from the "url" argument and the hut's org id.
 * It then loads that URL in an unattached WebView whose page calls back GetMobileApiResult through
 * the "android" JavaScript bridge. On "success" the callback returns to the main thread and opens
 * HealthHutMainActivity with the chosen hut. onItemClick sets requestUrl and mHutData, which the
 * delayed load and the callback read later. The "url" and "userid" arguments must be set before
 * the view is created.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.chatuidemo.adapter.CommonAdapter;
import com.calvidor.healthy.hut.bean.HutData;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.TransferConstant;
import com.easemob.chatuidemo.adapter.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * 功能描述:选择健康小屋Fragment <br>
  */

public class SwitchHutFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 *类标识
	 **/
	private final String TAG = "SwitchHutFragment";
	/**
	 *ListView
	 **/
	private ListView lv;
	/**
	 *数据列表
	 **/
	private List<HutData> mDatas; // 数据列表
	/**
	 *服务器地址
	 **/
	private String url; // 服务器地址
	/**
	 *用户ID
	 **/
	private int userId; // 用户ID

	/**
	 *服务器地址不以"//"结尾时的请求格式
	 **/
	private static String urlString = "%s/Services/MobileApi.aspx?action=postOrgId&orgid=%s";
	/**
	 *服务器地址以"//"结尾时的请求格式
	 **/
	private static String urlString1 = "%sServices/MobileApi.aspx?action=postOrgId&orgid=%s";
	/**
	 *请求地址URL
	 **/
	private String requestUrl = null;
	/**
	 *选中的小屋数据
	 **/
	private HutData mHutData = null;
	/**
	 *Handler
	 **/
	private Handler mHandler = new Handler();

	/**
	 *适配器
	 **/
	private CommonAdapter<HutData> commonAdapter;

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SwitchHutFragment");
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SwitchHutFragment");
	}
	public SwitchHutFragment(List<HutData> datas) {
		super();
		// The adapter keeps this same list reference, so the entries shown are exactly the entries
		// passed in.
		this.mDatas = datas;
	}

	/**
	 * Used when the system recreates the fragment; the list stays empty until the activity shows a new one.
	 */
	public SwitchHutFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_switch_hut, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
		initListView(view);
		setOnClick();
	}

	/**
	 * 
	 * 功能说明:初始化ListView控件<br>
	 * 方法参数及返回值说明:view<br>
	 */
	private void initListView(View view) {
		lv = (ListView) view.findViewById(R.id.id_hut_fragment_list);

		commonAdapter = new CommonAdapter<HutData>(getActivity(), mDatas,R.layout.item_hut_list) {
			@Override
			public void setView(ViewHolder holder, HutData bean,final int position) {
				// Each row is drawn by initItemView from its bean; the position is not used.
				initItemView(holder, bean);
			}
		};

		lv.setAdapter(commonAdapter);

		// The list starts scrolled to its last entry; for example, with 5 huts, position 4 is
		// selected.
		lv.setSelection(commonAdapter.getCount() - 1);
	}

	/**
	 * 
	 * 功能说明: 初始化ListView子项内容<br>
	 * 方法参数及返回值说明:ViewHolder holder, HutData bean<br>
	 */
	private void initItemView(ViewHolder holder, HutData bean) {
		if (!TextUtils.isEmpty(bean.getImageUrl())) {
			holder.setImageViewWithDisplayImageOptionsByStringURL(
					R.id.id_item_list_hut_imag_left, bean.getImageUrl(),
					HealthyApplication.options);
		} else {
			String defPath = "drawable://" + R.drawable.hut_default;// 默认图片路径
			holder.setImageViewWithDisplayImageOptionsByStringURL(
					R.id.id_item_list_hut_imag_left, defPath,
					HealthyApplication.options);
		}

		holder.setText(R.id.id_item_list_hut_titleText, bean.getOrgName());
		holder.setText(R.id.id_item_list_hut_contentText, bean.getAddress());
	}

	/**
	 * 
	 * 功能说明: 设置监听<br>
	 */
	private void setOnClick() {
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

		HutData bean = commonAdapter.getItem(position);
		// 点图item项的时候生成一个请求URL
		if (url.endsWith("//")) {
			requestUrl = String.format(urlString1, url, bean.getOrgID());
		} else {
			requestUrl = String.format(urlString, url, bean.getOrgID());
		}
		if (!TextUtils.isEmpty(bean.getCity())) {
			SharedPreferencesUtils.put(getActivity(), "City",bean.getCity());
		} else {
			// An empty city or name is stored as "", so the previous hut's value never carries
			// over.
			SharedPreferencesUtils.put(getActivity(), "City", "");
		}
		if (!TextUtils.isEmpty(bean.getOrgName())) {
			SharedPreferencesUtils.put(getActivity(), "OrgName",bean.getOrgName());
		} else {
			SharedPreferencesUtils.put(getActivity(), "OrgName", "");
		}
		
		Log.i(TAG, bean.toString());
		
		// The bean is kept for GetMobileApiResult, which can arrive long after this click returns.
		mHutData = bean;
		upToWeb();
		
	}
	/**
	 * 
	 * 功能说明:在隐藏的WebView中提交所选小屋ID,结果通过GetMobileApiResult回调<br>
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void upToWeb() {
		// A new WebView is made for each tap and is never added to the layout. It exposes this
		// fragment as "android" so the loaded page can call GetMobileApiResult.
		final WebView mWebView = new WebView(getActivity());
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "android");
		// The load runs 10 ms later on the main handler and reads requestUrl when it runs, so a
		// second tap within that delay loads the newer URL.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(requestUrl);
			}
		}, 10);
	}
	/**
	 * 
	 * 功能说明: 跳转到主页面<br>
	 */
	private void jumpToMainActivity(HutData hutData){
		Intent intent = new Intent(getActivity(),HealthHutMainActivity.class);
		// setFlags replaces any existing flags with CLEAR_TOP only.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		// The hut travels as a Serializable inside a nested Bundle, stored under the
		// TransferConstant BEAN key within the BUNDLE extra.
		b.putSerializable(TransferConstant.BEAN.getValue(), hutData);
		intent.putExtra(TransferConstant.BUNDLE.getValue(), b);
		intent.putExtra("userid", userId);
		intent.putExtra("url", url);
		getActivity().startActivity(intent);
		// Clearing the selection makes any later success callback a no-op.
		mHutData = null;
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ImageLoader memory cache, which holds the hut images, is emptied when the fragment
		// is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 
	 * 功能说明: 初始化数据<br>
	 */
	private void initData() {
		// getArguments is used directly, so the arguments must be set with both "url" and
		// "userid".
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		userId = bundle.getInt("userid");

	}
	/**
	 * 
	 * 功能说明: 提供给网页调用的返回结果<br>
	 * 方法参数及返回值说明:String json,其中ErrorMsg为"success"时跳转<br>
	 */
	@JavascriptInterface
	public void GetMobileApiResult(String json) {
		// The page's script calls this on a WebView thread, not the main thread. The JSON is
		// expected to carry "ErrorMsg", and only a case-insensitive "success" leads anywhere.
		String mErrorMsg = JSONObject.parseObject(json).getString("ErrorMsg");
		if (mErrorMsg.equals("success") || mErrorMsg.equalsIgnoreCase("success")) {
			// On the main thread, the selected entry opens once, while the fragment is still attached.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mHutData != null && isAdded()) {
						jumpToMainActivity(mHutData);
					}
				}
			});
		}
	}

}
