/*
 * Posts a group rename to the server and reports the result as a boolean to a RenameGroupListener.
 * rename stores the listener, adds the Authorization header through TokenRequest, and posts
 * HxGroupId, GroupName, GroupType and OperatorId as form fields. MyJsonHttpResponse reports true
 * only when the JSON reply has ErrorCode 0. The handler reads the outer listener field when the
 * reply arrives, so if a second rename starts before the first replies, both replies go to the
 * newer listener.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改群名称，需要传输、群id、组名称、用户id
 */
public class RenameGroup extends TokenRequest
{
	private RenameGroupListener mRenameGroupListener;
	private Context mContext;
	
	private static final String TAG = "RenameGroup";


	public RenameGroup(Context context){
        this.mContext = context;
    }
	
	/**
	 * 群修改名称，成功后调用RenameGroupListener的rename(true)
	 * @param url
	 * @param HxGroupId
	 * @param GroupName
	 * @param GroupType
	 * @param OperatorId
	 * @param renameGroupListener
	 */
	public void  rename(String url,
			String GroupName, 
			String HxGroupId, 
			String GroupType, 
			String OperatorId,
			RenameGroupListener renameGroupListener)
	{
		mRenameGroupListener = renameGroupListener;
		AsyncHttpClient client = new AsyncHttpClient();
		// May block this thread while TokenManager waits for a token, up to 20 sleeps of 200 ms.
		addHeader(client, mContext);
		// rename receives the name before the id, while getRequestParams takes the id first; the
		// call passes each by its name, so each value reaches its own form key.
		RequestParams requestParams = getRequestParams(HxGroupId, GroupName, GroupType,OperatorId);
		client.post(mContext, url, requestParams, new MyJsonHttpResponse());
	}
	
	
	private RequestParams getRequestParams(String HxGroupId,String GroupName,String GroupType, String OperatorId)
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("HxGroupId", HxGroupId);
		requestParams.put("GroupName", GroupName);
		requestParams.put("GroupType", GroupType);
		requestParams.put("OperatorId", OperatorId);
		return requestParams;
	}
	
	class MyJsonHttpResponse extends JsonHttpResponseHandler
	{

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if(errorResponse != null)
				Log.i(TAG, "onFailur::" + errorResponse.toString());
			// Every HTTP failure reports false; a body that is not JSON arrives at the overload below.
			mRenameGroupListener.rename(false);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
		{
			super.onFailure(statusCode, headers, responseString, throwable);
			mRenameGroupListener.rename(false);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{
			super.onSuccess(statusCode, headers, response);
			if(response != null)
				Log.i(TAG, "onSuccess::" + response.toString());
			try
			{
				int errorCode = response.getInt("ErrorCode");
				// Only ErrorCode 0 counts as success; any other code, for example 1, reports
				// false.
				if (errorCode==0) 
				{
					mRenameGroupListener.rename(true);
					
				}
				else
				{
					mRenameGroupListener.rename(false);
				}
			}
			catch (JSONException e)
			{
				// If ErrorCode is missing, false is reported.
				Log.i(TAG, "JSONException");
				e.printStackTrace();
				mRenameGroupListener.rename(false);
			}
		}
		
	}
}
