package com.calvidor.zzq.hxsdkhelperlib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载语音文件到指定路径，下载完成后交给WebViewActivity播放
 */
public class DownloadTask extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "DownloadTask";
	private static final int TIME_OUT = 30 * 1000;
	private WebViewActivity mActivity;
	private String mFileName;
	private String mPath;

	/**
	 * @param activity 播放语音的页面
	 * @param fileName 语音文件名
	 * @param path 文件保存的完整路径
	 */
	public DownloadTask(WebViewActivity activity, String fileName, String path) {
		mActivity = activity;
		mFileName = fileName;
		mPath = path;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		File file = new File(mPath);
		File temp = new File(mPath + ".tmp");
		HttpURLConnection connection = null;
		try {
			// 语音地址的参数中带反斜杠（files.ashx?file=\NetDiagnose\Voice\…），按%5C发送
			connection = (HttpURLConnection) new URL(urls[0].replace("\\", "%5C")).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "语音下载失败，响应码：" + connection.getResponseCode());
				return false;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// 下载完整后才改为正式文件名，避免半个文件被当作已下载
			return temp.renameTo(file);
		} catch (Exception e) {
			Log.i(TAG, "语音下载失败：" + e.getMessage());
			temp.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			Log.i(TAG, "语音下载完成，开始播放：" + mFileName);
			mActivity.playRecorder(mFileName);
		}
	}
}
