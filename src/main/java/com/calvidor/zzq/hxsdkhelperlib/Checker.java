package com.calvidor.zzq.hxsdkhelperlib;

import android.text.TextUtils;

import com.android.szxys.common.log.Logcat;
import com.easemob.applib.controller.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 访问url/Issuer获取token，在自己的线程中请求并回调（TokenManager.getToken会在调用线程中等待结果）
 */
public class Checker
{
	private static final String TAG = "Checker";
	private static final int TIME_OUT = 10 * 1000;

	/**
	 * @param url 获取token的地址（…/Issuer）
	 * @param listener 回调token，失败时为null
	 */
	public void getToken(final String url, final TokenListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				listener.getToken(requestToken(url));
			}
		}, TAG).start();
	}

	private String requestToken(String url)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Logcat.i(TAG, "获取token失败，响应码：" + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			in.close();
			String token = new JSONObject(out.toString("UTF-8")).optString(Constant.TOKEN);
			return TextUtils.isEmpty(token) ? null : token;
		}
		catch (Exception e)
		{
			Logcat.i(TAG, "获取token失败：" + e.getMessage());
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
