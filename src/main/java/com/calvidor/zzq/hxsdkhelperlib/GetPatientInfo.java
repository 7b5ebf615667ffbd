/*
 * Requests the patient list for a doctor (DrId) and an SPInfoID and delivers it through an
 * IGetPatientInfo listener. getPatient stores the listener, builds a new AsyncHttpClient, lets the
 * inherited addHeader prepare it and sends a GET. GetPatientInfoHandler turns an ErrorCode of 0
 * into a List<PatientInfo> parsed by fastjson from ReturnData. A nonzero ErrorCode, a JSON error
 * and a transport failure all go to onFailure. The listener is read when a response arrives, so a
 * later getPatient call redirects responses still in flight to the newer listener.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chatuidemo.domain.PatientInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPatientInfo extends TokenRequest
{
	private Context mCtx;
	/**
	 * May be null; every callback checks it, so a null listener silently drops the result.
	 */
	private IGetPatientInfo mPatientInfoListener;

	private static final String PARAM_NAME_DOCTORID = "DrId";
	private static final String PARAM_NAME_SPINFOID = "SPInfoID";

	public GetPatientInfo(Context ctx)
	{
		mCtx = ctx;
	}

	public void getPatient(long drId, int spInfoID, String utl,
			IGetPatientInfo listener)
	{
		mPatientInfoListener = listener;

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put(PARAM_NAME_DOCTORID, drId);
		params.put(PARAM_NAME_SPINFOID, spInfoID);

		// Called before get, so whatever addHeader sets on the client applies to this request.
		addHeader(client, mCtx);
		client.get(utl, params, new GetPatientInfoHandler());
	}

	class GetPatientInfoHandler extends JsonHttpResponseHandler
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
					// ReturnData is taken as text and parsed as a JSON array, so "[]" yields an
					// empty list.
					List<PatientInfo> patientInfo = JSONArray.parseArray(
							response.getString("ReturnData"),
							PatientInfo.class);

					if (mPatientInfoListener != null)
					{
						mPatientInfoListener.onSuccess(patientInfo);
					}
				}
				else
				{
					if (mPatientInfoListener != null)
					{
						// A server-side error still arrives as an HTTP success, so the listener
						// gets the status code (e.g. 200) together with the whole body.
						mPatientInfoListener.onFailure(statusCode, response);
					}
				}

			}
			catch (JSONException e)
			{
				// A missing ErrorCode or ReturnData is reported as a failure.
				e.printStackTrace();
				if (mPatientInfoListener != null)
				{
					mPatientInfoListener.onFailure(statusCode, response);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header headers[],
				Throwable throwable, JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (mPatientInfoListener != null)
			{
				mPatientInfoListener.onFailure(statusCode, errorResponse);
			}
		}

		@Override
		public void onFailure(int statusCode, Header headers[],
				String responseString, Throwable throwable)
		{
			super.onFailure(statusCode, headers, responseString, throwable);
			if (mPatientInfoListener != null)
			{
				// A non-JSON error body has no JSONObject to pass, so the listener receives null.
				mPatientInfoListener.onFailure(statusCode, null);
			}
		}
	}

	public interface IGetPatientInfo
	{
		void onSuccess(List<PatientInfo> patientInfo);

		void onFailure(int statusCode, JSONObject errorResponse);
	}

}
