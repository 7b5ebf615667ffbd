package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.android.szxys.common.log.Logcat;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把成员加入群组（IMAPI + /HX/UserInGroup/Post），结果回调AddFriendListener
 */
public class AddFriend
{
	private static final String TAG = "AddFriend";
	private Context mContext;

	public AddFriend(Context context)
	{
		mContext = context;
	}

	/**
	 * @param url 加入群组的接口地址
	 * @param headers 请求头（如Authorization: bearer token）
	 * @param friendData 要加入的成员与群组
	 * @param listener 结果回调
	 */
	public void add(String url, HashMap<String, String> headers, FriendData friendData, final AddFriendListener listener)
	{
		Header[] headerArray = new Header[headers.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : headers.entrySet())
		{
			headerArray[i++] = new BasicHeader(entry.getKey(), entry.getValue());
		}
		RequestParams params = new RequestParams();
		params.put("HxGroupId", friendData.getGroupId());
		params.put("RefPKID", friendData.getUserId());
		params.put("UserName", friendData.getUserName());
		params.put("RefTypeID", friendData.getUserType());
		HttpUtils.postRequest(mContext, url, headerArray, params, null, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				Logcat.i(TAG, "加入群组返回：" + response);
				if (response != null && response.optInt("ErrorCode", -1) == 0)
				{
					listener.addSucceed(true);
				}
				else
				{
					listener.addFail(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				Logcat.i(TAG, "加入群组失败statusCode:" + statusCode);
				listener.addFail(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				Logcat.i(TAG, "加入群组失败statusCode:" + statusCode + " " + responseString);
				listener.addFail(false);
			}
		});
	}
}
