/*
 * Requests the service packs for a doctor (DrId) and delivers them through an IGetSrvPack
 * listener. It works the same way as GetPatientInfo: a new AsyncHttpClient per call, the inherited
 * addHeader, and a GET. The handler parses ReturnData into a List<SrvPack> when ErrorCode is 0 and
 * reports everything else through onFailure. The listener field is read at response time, so the
 * latest getSrvPack call decides who receives any pending result.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chatuidemo.domain.SrvPack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSrvPack extends TokenRequest
{
	private Context mCtx;
	/**
	 * Optional; callbacks skip delivery when it is null.
	 */
	private IGetSrvPack mSrvPackListener;

	private static final String PARAM_NAME_DOCTORID = "DrId";

	public GetSrvPack(Context ctx)
	{
		mCtx = ctx;
	}

	public void getSrvPack(long drId, String utl, IGetSrvPack listener)
	{
		mSrvPackListener = listener;

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME_DOCTORID, drId);

		addHeader(client, mCtx);

		// The response is handled later on GetSrvPackHandler; this method returns at once.
		client.get(utl, params, new GetSrvPackHandler());
	}

	class GetSrvPackHandler extends JsonHttpResponseHandler
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response)
		{
			super.onSuccess(statusCode, headers, response);
			try
			{
				int errorCode = response.getInt("ErrorCode");
				if (errorCode == 0)
				{
					// fastjson maps each element of the ReturnData array to one SrvPack.
					List<SrvPack> srvPack = JSONArray.parseArray(
							response.getString("ReturnData"), SrvPack.class);

					if (mSrvPackListener != null)
					{
						mSrvPackListener.onSuccess(srvPack);
					}
				}
				else
				{
					if (mSrvPackListener != null)
					{
						// A nonzero ErrorCode is reported with the HTTP status and the full
						// response so the caller can read the server's error fields.
						mSrvPackListener.onFailure(statusCode, response);
					}
				}

			}
			catch (JSONException e)
			{
				// A missing ErrorCode or ReturnData is reported as a failure.
				e.printStackTrace();
				if (mSrvPackListener != null)
				{
					mSrvPackListener.onFailure(statusCode, response);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header headers[],
				Throwable throwable, JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (mSrvPackListener != null)
			{
				mSrvPackListener.onFailure(statusCode, errorResponse);
			}
		}

		@Override
		public void onFailure(int statusCode, Header headers[],
				String responseString, Throwable throwable)
		{
			super.onFailure(statusCode, headers, responseString, throwable);
			if (mSrvPackListener != null)
			{
				// Text or empty error bodies reach the listener as a null errorResponse.
				mSrvPackListener.onFailure(statusCode, null);
			}
		}
	}

	public interface IGetSrvPack
	{
		void onSuccess(List<SrvPack> srvPacks);

		void onFailure(int statusCode, JSONObject errorResponse);
	}

}
