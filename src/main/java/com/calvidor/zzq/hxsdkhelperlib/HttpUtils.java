package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * Every helper builds a new AsyncHttpClient per call, so headers or settings on one call never
 * carry over to another. Results arrive asynchronously through the handler that is passed in.
 */
public class HttpUtils
{
	
	/**
	 * Sent as the content type for the byte and string post bodies below, whatever the body
	 * actually holds.
	 */
	public static final String CONTENT_TYPE = "application/text";
	/**
	 * get请求用于获取服务端的资源
	 * @param url
	 * @param res
	 */
	public static void getRequest(String url, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, res);
	}

	public static void getRequest(Context context,String url,byte[] bytes,AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, new ByteArrayEntity(bytes), CONTENT_TYPE, res);
	}
	
	public static void getRequest(String url,RequestParams pramas,AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, pramas, res);
		
	}
	
	public static void getRequest(Context context, String url, RequestParams pramas, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, pramas, res);
		
	}
	
	/**
	 * 通用的get请求
	 * @param url
	 * @param headers
	 * @param pramas
	 * @param res
	 */
	public static void getRequest(Context context, String url, Header[] headers, RequestParams pramas, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, headers, pramas, res);
		
	}
	
	/**
	 * 通用的get请求
	 * @param url
	 * @param headers
	 * @param pramas
	 * @param jhrh
	 */
	public static void getRequest(Context context, String url, Header[] headers, RequestParams pramas, JsonHttpResponseHandler jhrh)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, headers, pramas, jhrh);
		
	}
	
	/**
	 * 通用的get请求，可以传递一个Entity，例如UrlEncodedFormEntity可以用来传递数组
	 * @param context
	 * @param url
	 * @param entity
	 * @param contentType
	 * @param res
	 */
	public static void getRequest(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, entity, contentType, res);
	}
	
	/**
	 * post请求用于提交字节用来掉用服务端的方法
	 * @param url
	 * @param bytes
	 * @param res
	 */
	public static void postRequest(Context context, String url, byte[] bytes, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		// The byte array becomes the whole request body, with CONTENT_TYPE as its type.
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		client.post(context, url, entity, CONTENT_TYPE, res);
	}
	
	/**
	 * The string is sent encoded as UTF-8.
	 */
	public static void postRequest(Context context, String url, String json, AsyncHttpResponseHandler res) throws UnsupportedEncodingException
	{
		AsyncHttpClient client = new AsyncHttpClient();
		StringEntity entity = new StringEntity(json, "UTF-8");
		client.post(context, url, entity, CONTENT_TYPE, res);
	}
	
	/**
	 * 普通的post请求，无参数
	 * @param url
	 * @param res
	 */
	public static void postRequest(String url, AsyncHttpResponseHandler res)
	{
		// Posts with no body and no parameters.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, res);
	}
	
	/**
	 * 普通的post请求，需要上传参数
	 * @param url
	 * @param params 请求的参数，通过params.put（key,value）方法添加参数
	 * @param res
	 */
	public static void postRequest(String url, RequestParams params, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, res);
	}
	
	/**
	 * 普通的post请求，需要上传参数
	 * @param url
	 * @param params 请求的参数，通过params.put（key,value）方法添加参数
	 * @param res
	 */
	public static void postRequest(Context context, String url, RequestParams params, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, params, res);
	}
	
	/**
	 * 普通的post请求，需要上传参数
	 * @param url
	 * @param params 请求的参数，通过params.put（key,value）方法添加参数
	 * @param res
	 */
	public static void postRequest(Context context, String url, RequestParams params, JsonHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, params, res);
	}
	
	
	/**
	 * Sends DELETE with the given headers; the params go into the query string.
	 */
	public static void deleteRequest(Context context, String url, Header[] headers, RequestParams pramas, JsonHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.delete(context, url, headers, pramas, res);
	}
	
	/**
	 * 通用的post请求，用于提交需要上传参数的请求
	 * @param context
	 * @param url
	 * @param headers
	 * @param params
	 * @param contentType
	 * @param res
	 */
	public static void postRequest(Context context, String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, headers, params, contentType, res);
	}
	
	/**
	 * 通用的post请求，可以上传集合类（UrlEncodedFormEntity）
	 * @param context
	 * @param url
	 * @param entity
	 * @param contentType
	 * @param res
	 */
	public static void postRequest(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, entity, contentType, res);
	}
	
	/**
	 * 通用的post请求
	 * @param context
	 * @param url
	 * @param headers
	 * @param entity
	 * @param contentType
	 * @param res
	 */
	public static void postRequest(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler res)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, headers, entity, contentType, res);
	}
	
	/**
	 * 上传字节
	 * @param context
	 * @param url
	 * @param headers
	 * @param bytes
	 * @param res
	 */
	public static void postRequest(Context context, String url, Header[] headers, byte[] bytes, AsyncHttpResponseHandler res)
	{
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, headers, entity, CONTENT_TYPE, res);
	}
	
	/**
	 * 上传字符串
	 * @param context
	 * @param url
	 * @param headers
	 * @param postString
	 * @param res
	 * @throws UnsupportedEncodingException
	 */
	public static void postRequest(Context context, String url, Header[] headers, String postString, AsyncHttpResponseHandler res) throws UnsupportedEncodingException
	{

		AsyncHttpClient client = new AsyncHttpClient();
		// Encoded as UTF-8, as in the overload without headers.
		StringEntity entity = new StringEntity(postString, "UTF-8");
		client.post(context, url, headers, entity, CONTENT_TYPE, res);
	}
}
