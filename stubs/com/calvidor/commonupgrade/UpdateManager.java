/*
 * Stand-in for the maker's upgrade download library (not available): downloads an upgrade package over HTTP
 * (GET downloadUrl/Update/Download?guid=...) on its own thread into the entity's FilePath and
 * reports progress in percent, then success or error, on the main thread. A stopped download reports nothing more
 * and leaves no file behind.
 */
package com.calvidor.commonupgrade;

import android.content.Context;
import android.os.Handler;

import com.android.szxys.common.log.Logcat;
import com.calvidor.mhub.virtual.upgrade.bean.UpgradeEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateManager {

	private static final String TAG = "UpdateManager";
	private static UpdateManager mUpdateManager;

	private Handler mMainHandler;
	/** Stop flag of the running download. */
	private AtomicBoolean mStopped;

	/** path is the file a download goes to; its folder is made here. */
	public static synchronized UpdateManager getInstance(Context context, String path) {
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager();
		}
		mUpdateManager.mMainHandler = new Handler(context.getMainLooper());
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		return mUpdateManager;
	}

	public synchronized void download(final UpgradeEntity upgradeEntity, final DownloadProgressListener listener,
			final String downloadUrl) {
		stopDownload();
		final AtomicBoolean stopped = new AtomicBoolean(false);
		final Handler handler = mMainHandler;
		mStopped = stopped;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(upgradeEntity.getFilePath());
				boolean success = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(downloadUrl + "/Update/Download?guid="
							+ URLEncoder.encode(upgradeEntity.getGuid(), "UTF-8")).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("download answered " + conn.getResponseCode());
					}
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					long lastPercent = -1;
					int read;
					while (!stopped.get() && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						if (done * 100 / total != lastPercent) {
							lastPercent = done * 100 / total;
							report(handler, stopped, listener, done * 100.0 / total, null);
						}
					}
					out.close();
					in.close();
					success = !stopped.get();
				} catch (Exception e) {
					Logcat.e(TAG, "download failed", e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (!success) {
					file.delete();
				}
				report(handler, stopped, listener, null, success);
			}
		}, "UpdateManager-download").start();
	}

	/** Hands progress (when given) or the outcome to the listener on the main thread, unless stopped by then. */
	private static void report(Handler handler, final AtomicBoolean stopped, final DownloadProgressListener listener,
			final Double progress, final Boolean success) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (stopped.get()) {
					return;
				}
				if (progress != null) {
					listener.getDownloadProgress(progress);
				} else if (success) {
					listener.downloadSuccess(true);
				} else {
					listener.downloadError(true);
				}
			}
		});
	}

	public synchronized void stopDownload() {
		if (mStopped != null) {
			mStopped.set(true);
		}
	}
}
