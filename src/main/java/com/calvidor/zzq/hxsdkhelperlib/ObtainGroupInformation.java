/*
 * Fetches the group list for one chat account and hands it to a listener. getGroupInformation
 * builds the hxUserName form field from the user type and id, adds the Authorization header
 * through TokenRequest, and sends a GET. MyJsonHttpResponse then reads ErrorCode and, when it is
 * 0, parses ReturnData into GroupInformation objects with fastjson. Every failure path, including
 * a non-zero ErrorCode, reports null, so a listener tells success from failure only by null.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.easemob.applib.utils.Tools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写form参数，并且解析get请求返回的结果
 */
public class ObtainGroupInformation extends TokenRequest
{
	private GroupInformationListener mGroupInformationListener;
	private Context mContext;
	private static final String TAG = "ObtainGroupInformation";
	
	/**
	 * get请求中需要填写的环信用户名参数名
	 */
	private static final String REQUEST_PARAMS_NAME = "hxUserName";


	public ObtainGroupInformation(Context context){
        this.mContext = context;
    }
	
	/**
	 * Each request reports to the listener passed with it, even when requests overlap.
	 */
	public void getGroupInformation(int UserId, String UserType, String url, GroupInformationListener groupInformationListener)
	{
		mGroupInformationListener = groupInformationListener;
		RequestParams requestParams = getRequestParams(UserId, UserType);
		AsyncHttpClient client = new AsyncHttpClient();
		// addHeader can block this thread inside TokenManager.getToken while no fresh token is
		// stored, for up to 20 sleeps of 200 ms, before the request is queued.
		addHeader(client, mContext);
		client.get(url, requestParams, new MyJsonHttpResponse());
	}
	
	/**
	 * 获取params，传递由用户类型和用户id生成的环信账号
	 * @return RequestParams
	 */
	private RequestParams getRequestParams(int UserId, String userType)
	{
		RequestParams requestParams = new RequestParams();     
		// Tools.AccountGeneration takes the type first and the id second, the reverse of this
		// method's parameter order.
		String acName=Tools.AccountGeneration(userType, UserId);
		requestParams.put(REQUEST_PARAMS_NAME, acName);
		return requestParams;
	}
	
	class MyJsonHttpResponse extends JsonHttpResponseHandler
	{
		/**
		 * Read when the handler is built, which getGroupInformation does right after setting the
		 * outer field, so a later call that replaces that field does not redirect this response.
		 */
		private final GroupInformationListener mGroupInformationListener = ObtainGroupInformation.this.mGroupInformationListener;

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			mGroupInformationListener.getGroupInformation(null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
		{
			super.onFailure(statusCode, headers, responseString, throwable);
			mGroupInformationListener.getGroupInformation(null);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{
			super.onSuccess(statusCode, headers, response);
			try
			{
				// getInt throws JSONException when ErrorCode is missing or not numeric, and the
				// catch below turns that into a null report.
				int errorCode = response.getInt("ErrorCode");
				if(errorCode != 0)
				{
					mGroupInformationListener.getGroupInformation(null);
					/**
					 * 调取接口失败，方法未成功
					 */
					Log.i(TAG, "ErrorCode::" + errorCode);
				}
				else
				{
					String string = response.getString("ReturnData");
					List<GroupInformation> parseArray = JSONArray.parseArray(string, GroupInformation.class);
					mGroupInformationListener.getGroupInformation(parseArray);
					
				}
			}
			catch (JSONException e)
			{
				/**
				 * 调用失败
				 */
				Log.i(TAG, "JSONException");
				e.printStackTrace();
				mGroupInformationListener.getGroupInformation(null);
			}
		}
		
	}
}
