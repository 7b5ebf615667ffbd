/*
 * Base for requests that need an Authorization header: addHeader gets the token from TokenManager
 * and sets "bearer " plus that token on the client.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 为httprequest添加header
 */
public class TokenRequest
{
	protected static final String TOKEN_VALUE_PREFIX = "bearer ";
	protected static final String TOKNE_NAME = "Authorization";
	
	/**
	 * 获得token，并且拼接成bearer 加token的形式
	 * @param context
	 * @return
	 */
	private String getToken(Context context)
	{
		TokenManager tokenManager = TokenManager.newInstance(context);
		String token = tokenManager.getToken();
		// A null token from TokenManager yields "bearer null" here.
		return TOKEN_VALUE_PREFIX + token;
	}
	
	/**
	 * 添加header到httprequesthelper中
	 * @param client
	 * @param context
	 */
	protected void addHeader(AsyncHttpClient client, Context context)
	{
		String token = getToken(context);
		client.addHeader(TOKNE_NAME, token);
	}
}
