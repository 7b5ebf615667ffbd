package com.easemob.chatuidemo.utils;

import android.util.Log;

import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.request.Request;

public class SearchRequest extends Request<String>{

	private ErrorListener mErrorListener;   //错误监听器
	private Listener<String> mListener; //回调监听器
	/**
	 * Shared instance, created lazily by getStringRequestInstance.
	 */
	static private volatile SearchRequest mStringRequest = null;
	static private Object obj = new Object();
	private final static String TAG = "SearchRequest";
	
	/**
	 * 获取实例
	 * @return
	 */
	static public SearchRequest getStringRequestInstance()
	{
		if(mStringRequest == null)
		{
			synchronized (obj) {
				// Rechecked under the lock so two threads that both passed the first test create
				// only one instance.
				if(mStringRequest == null)
				{
					mStringRequest = new SearchRequest();
				}
			}
		}
		
		return mStringRequest;
	}
	
	/**
	 * Used only for the shared instance; its listeners stay null until send sets them.
	 */
	private SearchRequest()
	{
		
	}
	/**
	 * 实始化
	 * @param strWebAddress 服务器地址
	 * @param bizCode 业务代码
	 * @param funcCode 方法代码
	 * @param postData 向服务器发送的数据
	 * @param errorListener 错误回调函数
	 * @param listener 响应回调函数
	 */
	public SearchRequest(String strWebAddress, int bizCode,
			int funcCode, byte[] postData,
			ErrorListener errorListener, Listener<String> listener) {
		super(strWebAddress, bizCode, funcCode, postData);
		mErrorListener = errorListener;
		mListener = listener;
	}

	/**
	 * 服务器正常响应，数据为空时按错误码处理
	 * @param recvData
	 */
	@Override
	protected void response(int bizCode,int sendIndex,int funcCode,int subCmd,byte[] recvData) {
		if(recvData != null)
		{
			// Decoded with the platform default charset.
			mListener.onResponse(new String(recvData));
			Log.i(TAG, "mListener.onResponse()"+new String(recvData));
		}else {
			// An empty reply goes to the error listener with subCmd as the error code.
			responseCode(subCmd);
		}
	}

	/**
	 * 服务器响应不正常，将错误码交给错误监听器
	 * @param lErrorCode
	 */
	@Override
	protected void responseCode(long lErrorCode) {
		mErrorListener.onErrorResponse(lErrorCode);
		Log.i(TAG, "responseCode(long lErrorCode)");
	}

	/**
	 * 发送请求
	 * @param strWebAddress 服务器地址
	 * @param bizCode 业务代码
	 * @param funcCode 方法代码
	 * @param postData 向服务器发送的数据
	 * @param errorListener 错误回调函数
	 * @param listener 响应回调函数
	 */
	public void send(String strWebAddress, int bizCode,
			int funcCode, byte[] postData,
			ErrorListener errorListener, Listener<String> listener) {
		// Listeners are replaced on every send, so a shared instance reports only to the latest
		// caller. They are set before super.send so a reply finds them.
		mErrorListener = errorListener;
		mListener = listener;
		super.send(strWebAddress, bizCode, funcCode, postData);
		Log.i(TAG, "send");
	}

}
