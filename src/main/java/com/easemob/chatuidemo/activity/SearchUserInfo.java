/*
 * Lets the user search accounts by keyword, list the people found, and add a chosen person to the
 * group whose id arrives in the launching intent. A button click checks the keyword, shows the
 * progress dialog, clears old results and calls SearchUserInfo(String), which sends the byte
 * payload from getRequestData. The success callback fills mDatas from a JSON array and binds a new
 * adapter. Tapping a row stores it in smifo and opens a confirmation screen for a result. An OK
 * result passes smifo to addUserinfoinGroup, which posts it to the web API with a bearer token.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.easemob.applib.controller.Base_Activity;
import com.easemob.applib.controller.Constant;
import com.easemob.chatuidemo.adapter.CommonAdapter;
import com.easemob.chatuidemo.adapter.ViewHolder;
import com.easemob.chatuidemo.domain.SearchMenberInfo;
import com.easemob.chatuidemo.utils.SearchRequest;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.easemob.chatuidemo.widget.CustomProgressDialog;
import com.calvidor.zzq.hxsdkhelperlib.AddFriend;
import com.calvidor.zzq.hxsdkhelperlib.AddFriendListener;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.FriendData;
import com.calvidor.zzq.hxsdkhelperlib.R;
import com.calvidor.zzq.hxsdkhelperlib.SingletonApplication;
import com.calvidor.zzq.hxsdkhelperlib.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserInfo extends Base_Activity {
	private ListView listView;
	/**
	 * Backing list for the adapter; it is cleared before each new search and appended to by the
	 * success callback.
	 */
	private List<SearchMenberInfo> mDatas;
	/**
	 * Replaced on every showProgressDialog call, so closeProgressDialog only dismisses the most
	 * recent dialog.
	 */
	private CustomProgressDialog dialog;
	private final String TAG = "SearchUserInfo";
	private final int requestCode = 10000;
	private String groupId;
	private EditText query;
	private Button btn_searchUserinfo;
	private CommonAdapter<SearchMenberInfo> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchuserinfo);
		//获取当前群组ID
		groupId =  getIntent().getStringExtra("groupId");
		inintView();
	}
	private void inintView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.rlyt_titlebar);
		TextView tvTitle = (TextView) findViewById(R.id.message_title);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);

		//按客户端类型设置标题栏样式
		int clientType = ClientConfig.getInstance(this).getAppClientType();
		if (clientType == 0){
			titlebar.setBackgroundResource(R.drawable.ic_title_background);
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
		}else if (clientType == 1){
			titlebar.setBackgroundColor(Color.parseColor("#3AD550"));
			tvTitle.setTextColor(Color.WHITE);
			ivBack.setBackgroundResource(R.drawable.mm_title_back);
		}else if (clientType == 2){
			titlebar.setBackgroundColor(Color.parseColor("#f7f7f8"));
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setBackgroundResource(R.drawable.bg_sl_btn_back);
		}

		mDatas = new ArrayList<SearchMenberInfo>();
		//搜索
		query = (EditText) findViewById(R.id.query);
		query.setHint("输入帐号进行查找");
		listView = (ListView) findViewById(R.id.list);
		btn_searchUserinfo = (Button) findViewById(R.id.btn_searchUserinfo);
		btn_searchUserinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//查询关键字不能为空
				String search = query.getText().toString().trim();
				if(TextUtils.isEmpty(search)){
					Toast.makeText(SearchUserInfo.this, "查询不能空；请输入查询！", Toast.LENGTH_LONG).show();
				}else{
					showProgressDialog();
					// Old results are removed and the adapter is told at once, so the list empties
					// while the new request runs.
					if(adapter != null && adapter.getCount() > 0){
						mDatas.clear();
						adapter.notifyDataSetChanged();
					}
					//获取用户信息
					SearchUserInfo(search);
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Saved in a field because the confirmation result arrives later in
				// onActivityResult, not in this callback.
				smifo = (SearchMenberInfo)parent.getAdapter().getItem(position);
				Logcat.i(TAG, smifo.toString());
				Intent it = new Intent(SearchUserInfo.this, AlertDialog.class);
				it.putExtra("cancel", true);
				it.putExtra("titleIsCancel", true);
				it.putExtra("msg", "确定是否将此人添加到群里？");
				startActivityForResult(it, requestCode);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked against the requestCode field used when the confirm dialog was started;
		// only an OK result triggers the add.
		if (requestCode == this.requestCode&&resultCode == RESULT_OK) {
			//正在加载
			showProgressDialog();
			// smifo stays null until a row has been tapped, so an OK result without a selection
			// only closes the dialog and shows a toast.
			if(smifo != null ){
				addUserinfoinGroup(smifo);
			}else{
				//没有选中的人员信息
				runOnUiThread(new Runnable() {														
					@Override
					public void run() {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "添加失败，暂无此人信息！", Toast.LENGTH_LONG).show();						
					}
				});
				
			}
		} 
		// Runs for every result, not just the matching OK case.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Last tapped search result, read by onActivityResult; each tap overwrites it.
	 */
	SearchMenberInfo smifo = null;
	//获取用户信息,在这里发起请求
	private void SearchUserInfo(final String userinfo){
		SearchRequest searchRequest = SearchRequest.getStringRequestInstance();
		String url = SingletonApplication.getInstance().getSearchUrl();
		// With no search address, no request is sent and the dialog opened by the click handler is
		// closed here.
		if(TextUtils.isEmpty(url)){
			closeProgressDialog();
			Toast.makeText(this, "查询的服务地址为空！", Toast.LENGTH_LONG).show();
		}else{
			Logcat.i(TAG, "查找用户的API地址："+url);
			// Both callbacks move to the UI thread through runOnUiThread before they touch toasts,
			// the dialog or the list.
			searchRequest.send(url,10,922,getRequestData(userinfo),new ErrorListener() {
				@Override
				public void onErrorResponse(final long errorCode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Constant.SEARCHERRORCODE is the one code shown as "account does not
							// exist"; any other code gets the generic retry message.
							if(errorCode == Constant.SEARCHERRORCODE){
								Toast.makeText(SearchUserInfo.this, "帐号不存在！", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(SearchUserInfo.this, "查询失败，请稍后重试！", Toast.LENGTH_LONG).show();
							}
							Logcat.i(TAG,"查询失败响应码....."+errorCode);
							closeProgressDialog();
						}
					});
				}
				
			}, new Listener<String>() {
				
				@Override
				public void onResponse(final String jsonData) {
					Logcat.i(TAG,"查询成功返回刷新数据....."+jsonData);
					runOnUiThread(new Runnable() {														
						@Override
						public void run() {
							closeProgressDialog();
							try {
								// Expects an array of objects with an int "PatientID" and a string
								// "PatientName". On a JSONException the loop stops, entries
								// already added are kept, and the adapter is still built. An empty
								// array gives an empty list.
								JSONArray jsonArray = new JSONArray(jsonData);
								for (int i = 0; i < jsonArray.length(); i++) {
									//把json数组转换为json对象
									JSONObject jsonObject = (JSONObject) jsonArray.get(i);
									int PatientId  =jsonObject.getInt("PatientID");
									String PatientName  =jsonObject.getString("PatientName");
									SearchMenberInfo smi = new SearchMenberInfo(PatientId,PatientName);
									mDatas.add(smi);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A fresh adapter over the same mDatas list is created for each
							// response and replaces the previous one on the ListView.
							adapter = new CommonAdapter<SearchMenberInfo>(SearchUserInfo.this, mDatas,R.layout.searchmenbers) {
								@Override
								public void setView(ViewHolder holder, SearchMenberInfo item, int position) {
									holder.setImageResource(R.id.iv_avatar, R.drawable.hxmsg_type_member);
									holder.setText(R.id.tv_menberName, item.getPatientName());
								}
							};
							listView.setAdapter(adapter);
						}
					});
				}
			});
		}
		
	}

	/**
	 * 获取要发送的数据（查询关键字的字节格式）
	 * @param queryinfo
	 * @return
	 */
    private byte[] getRequestData(String queryinfo) {
        // Layout: mode byte, length byte, query bytes, type byte. For "abc" this gives 0x05, 3,
        // 'a', 'b', 'c', 0x00, and the rest of the 1024-byte buffer stays zero.
        int i = 0;
        byte[] pDest = new byte[1024];
        //1.1	iModeId(必填)
        byte iModeId = (byte) 0x05;
        pDest[i++] = iModeId;   
        // The length is the query's byte count, sent as one unsigned byte, so at most 255 bytes are sent.
        int QueryTextLen = Math.min(queryinfo.getBytes().length, 255);
        //1.2	QueryTextLen(必填，udQueryText的字节长度)
        pDest[i++] = (byte) QueryTextLen;
        // getBytes() uses the platform default charset, so multi-byte characters count as several
        // bytes toward the 255 limit.
        System.arraycopy(queryinfo.getBytes(), 0, pDest, i, QueryTextLen);
        i = i + QueryTextLen;
        //1.6	iQueryTypeL 查询类型(未定义)
        byte iQueryType = (byte) 0x00;
        pDest[i++] = iQueryType;
        return pDest;
    }

	private void showProgressDialog() {
		// The timeout listener only shows a toast. Each call makes a new dialog and overwrites the
		// field without dismissing any earlier one.
		dialog = CustomProgressDialog.createProgressDialog(this, R.style.loading_dialog, CustomProgressDialog.initTimout, new CustomProgressDialog.OnTimeOutListener() {
			
			@Override
			public void onTimeOut(CustomProgressDialog dialog) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadurltimeout), Toast.LENGTH_LONG).show();
			}
		});
		// Showing a dialog on a finishing activity is skipped, though the field still holds the
		// new dialog.
		if(!isFinishing()){
			dialog.show(false);
		}
	}

	/**
	 * 取消dialog
	 */
	private void closeProgressDialog() {
		// Does nothing when no dialog has been created or when it is already hidden.
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void addUserinfoinGroup(SearchMenberInfo info){
		// The add needs the web API address stored under "IMAPI"; if it is empty, the progress
		// dialog closes and a toast is shown.
		String webApiAddress = (String) SharedPreferencesUtils.get(SearchUserInfo.this, "IMAPI", "");
		if(!TextUtils.isEmpty(webApiAddress)){
			// The numeric patient id becomes the string user id sent to the server.
			String userId = String.valueOf(info.getPatientID());
			String userName = info.getPatientName();
			FriendData frienddata = new FriendData(userId,userName,0,groupId);
			AddFriend addfriend = new AddFriend(SearchUserInfo.this);
			// The token is sent as "bearer <token>" in the Authorization header.
			String token = TokenManager.newInstance(SearchUserInfo.this).getToken();
			String bearer = "bearer "+token;
			HashMap<String, String> headerMap  =new HashMap<String, String>();
			headerMap.put("Authorization", bearer);
			// The endpoint is the stored base address with "/HX/UserInGroup/Post" appended.
			String webTempAddress = webApiAddress+"/HX/UserInGroup/Post";
			Logcat.i(TAG, "调用web API　服务地址:"+webTempAddress);
			addfriend.add(webTempAddress, headerMap, frienddata, new AddFriendListener() {

				@Override
				public void addSucceed(boolean success) {
					Logcat.i(TAG, "添加成功");
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
				}

				@Override
				public void addFail(boolean success) {
					// On failure the dialog closes and a log line is written, but no toast is
					// shown.
					closeProgressDialog();
					Logcat.i(TAG, "添加失败");
				}

			});
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), "调用web API　服务地址为空；添加失败，请重试", Toast.LENGTH_LONG).show();
				}
			});
		}

	}
}
