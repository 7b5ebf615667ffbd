/*
 * Fetches one chat user's profile and passes its fields to UserInfoManager.onInit. initUserInfo
 * sends the request only when a token exists. The caller's picType, defaulting to "-1", becomes
 * RefTypeID. A failed request is only logged; a nonzero ErrorCode leaves UserInfoManager
 * untouched.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.szxys.common.log.Logcat;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class HXUserInfo extends TokenRequest {
	private final String TAG = "HXUserInfo";
	private Context mContext;
	private String mpicType;
	/**
	 * The %s is filled with the user id by String.format: base "B" and user "u1" give
	 * "B/HX/UserInfo/Get?hxUserName=u1".
	 */
	private static String url_postfix = "/HX/UserInfo/Get?hxUserName=%s";
	
	public HXUserInfo(Context context){
		mContext = context;
	}
	
	public void initUserInfo(String imUserId,String url,String picType){
		// picType is later passed to Integer.parseInt, so it must be integer text; null or empty
		// becomes "-1".
		if(!TextUtils.isEmpty(picType)){
			mpicType = picType;
		}else {
			mpicType = "-1";
		}
		String mToken =TokenManager.newInstance(mContext).getToken();
		
		// With no token nothing is sent and no result is ever delivered.
		if(!TextUtils.isEmpty(mToken)){
			Logcat.i(TAG, "获取token");
			getUserMenberInfo(mToken,url+url_postfix,imUserId);
		}
	}
	
	private void getUserMenberInfo(String token,String url,String imUserId) {
		AsyncHttpClient client = new AsyncHttpClient();
		
		addHeader(client,mContext);
		client.get(String.format(url, imUserId), new MyJsonHttpResponseHandler());
	}
	
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		
		
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i(TAG,"onFailure");  
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		
			super.onSuccess(statusCode, headers, response);
			Log.i(TAG,"onSuccess");
			myParseResponse(response);
		}
	}
	

	
	/*
	 * 对服务器返回的信息进行解析
	 * 
	 * 
	 * */
	private void myParseResponse(JSONObject response) {
		JSONObject jsonObject;
		String UserName,NickName,PicturePath;
		int RefPKID,RefTypeID;
		if(response!=null){
			System.out.println(response.toString());
		}
		try {
			jsonObject = new JSONObject(response.toString());
			int  ErrorCode = jsonObject.getInt("ErrorCode");
			//ErrorCode
			if(ErrorCode==0){
				if(!jsonObject.isNull("ReturnData"))
				{
					JSONObject ReturnData=  jsonObject.getJSONObject("ReturnData");
					UserName = ReturnData.getString("UserName");
					RefPKID  = ReturnData.getInt("RefPKID");
					// The type comes from the caller's picType, not from the response.
					RefTypeID = Integer.parseInt(mpicType);
					NickName = ReturnData.getString("NickName");
					PicturePath = ReturnData.getString("PicturePath");
					// RefName is optional; absent or JSON null leaves it as an empty string.
					String ReanName = "";
					if(!ReturnData.isNull("RefName")){
						ReanName = ReturnData.getString("RefName");
					}
					UserInfoManager.getInstance(mContext).onInit(UserName, RefPKID, RefTypeID, NickName, PicturePath, ReanName);
				}else {
					// A success without ReturnData still initializes the user, with empty strings
					// and RefPKID -1.
					UserInfoManager.getInstance(mContext).onInit("", -1, Integer.parseInt(mpicType), "", "", "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
