/*
 * Drives the in-app upgrade dialogs: the upgrade prompt, the download progress dialog, the install
 * prompt and the download-error retry. The dialog, the progress views and the UpdateManager are
 * held in static fields, so a single flow is tracked at a time. showUpgadeTipsDialog must run
 * first because it sets the UpdateManager the other paths use to stop downloads. Results are
 * reported as messages to the caller's Handler, whose handler decides what to show next. Before
 * install, the file's MD5 is compared with the one in the UpgradeEntity.
 */
package com.calvidor.healthy.hut;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.szxys.common.log.Logcat;
import com.calvidor.commonupgrade.DownloadProgressListener;
import com.calvidor.commonupgrade.UpdateManager;
import com.calvidor.healthy.hut.view.DialogBox;
import com.calvidor.mhub.virtual.upgrade.bean.UpgradeEntity;
import com.calvidor.mhub.virtual.upgrade.utils.UpdateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.HashMap;

public class UpgradeTipsDialog {
	
	protected static final String TAG = "UpgradeTipsDialog";
	/**
	 * The "what" codes posted to the caller's handler; SHOW_INSTALL_DIALOG and DOWNLOAD_ERROR
	 * carry the UpgradeEntity in obj, and UPDATE_PROGRESS carries a Double percentage.
	 */
	public static final int SHOW_TIPS_DIALOG = 10;
	public static final int UPDATE_PROGRESS = 11;
	public static final int SHOW_INSTALL_DIALOG = 12;
	public static final int REQUEST_HOSPITAL_LIST = 13;
	public static final int DOWNLOAD_ERROR = 14;
	/**
	 * Set by getDownloadView when the progress dialog is built and read by updateProgress; they
	 * stay null until a download dialog has been shown.
	 */
	private static ProgressBar mProgressBar;
	private static TextView mCurrentProgress;
	/**
	 * Single shared slot that each show method overwrites, so dismiss calls act on whichever
	 * dialog was shown last.
	 */
	private static DialogBox mDialogbox;
	private static UpdateManager mUpdateManager;
	long time = 0;
	
	public static void showUpgadeTipsDialog(final Context mContext, final UpgradeEntity upgradeEntity, final Handler mhandler, final String downloadUrl){
		// The manager is looked up by the target file path and kept for the later stop and
		// download calls.
		mUpdateManager = UpdateManager.getInstance(mContext, upgradeEntity.getFilePath());
		mDialogbox = new DialogBox(mContext, 0);
        mDialogbox.setTitle(mContext.getString(R.string.pf_upgrade_dialog_title));
        mDialogbox.setMessage(mContext.getString(R.string.pf_upgrade_dialog_message));
        mDialogbox.getBtnPos().setText(mContext.getString(R.string.pf_upgrade_now));
        mDialogbox.getBtnNeg().setText(mContext.getString(R.string.pf_later_say));
        mDialogbox.setBtnVisible(2, View.GONE);
        // Only the exact string "1" counts as forced; then the second button is hidden and the
        // user cannot postpone.
        if (TextUtils.equals(upgradeEntity.getEnforceupgrade(), "1")) {
			// 强制升级；去掉下次提醒按钮
        	Logcat.i(TAG, "enforceupgrade=1;" + "强制升级；去掉下次提醒按钮！");
			mDialogbox.setBtnVisible(1, View.GONE);//弹出框上只显示"立刻升级"
		} else {
			Logcat.i(TAG, "enforceupgrade=0;" + "不强制升级");
		}
        mDialogbox.setOnStateListener(new DialogBox.OnStateListener() {
			@Override
			public void OnClick(String clickedButton) {
				if( "PositiveButton".equalsIgnoreCase(clickedButton)) {
					File file = new File(upgradeEntity.getFilePath());
					String md5 = null;
					try {
						md5 = UpdateUtils.getMd5ByFile(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// A file already on disk with the expected MD5 skips the download and goes
					// straight to the install prompt; a missing file gives a null md5 and starts a
					// download.
					if (md5 != null && md5.equals(upgradeEntity.getMD5())) {
						Message message = mhandler.obtainMessage();
						message.what = SHOW_INSTALL_DIALOG;
						message.obj = upgradeEntity;
						mhandler.sendMessage(message);
					} else {
						showDownloadProgressDialog(mContext, upgradeEntity, mhandler, downloadUrl);
					}
					
				} else {
					// Declining stops any download in progress and asks the caller to continue
					// with the hospital list.
					mUpdateManager.stopDownload();
					mhandler.sendEmptyMessage(REQUEST_HOSPITAL_LIST);
				}
			}

	    });
        // Not cancelable, so Back or an outside tap cannot close it without a choice.
        mDialogbox.setCancelable(false);
        mDialogbox.show();
	}
	
	/**
	 * 下载对话框显示和下载文件。
	 */
	private static void showDownloadProgressDialog(final Context mContext, final UpgradeEntity upgradeEntity, final Handler mhandler, final String downloadUrl){
		//显示下载进度表时自动下载文件
		downloadFile(mContext, upgradeEntity, mhandler, downloadUrl);
		// Type 1 uses the custom progress view; its single button is registered under the
		// "PositiveButton" key but acts as cancel.
		mDialogbox = new DialogBox(mContext, 1);
		mDialogbox.setTitle(mContext.getString(R.string.pf_downlading_dialog_title));
		DialogBox.Btn negBtn = new DialogBox.Btn();
		negBtn.text = mContext.getString(R.string.pf_cancel);//取消按钮
		negBtn.resourceId = R.drawable.pf_dialog_bg;
		negBtn.onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDialogbox != null) {
					mDialogbox.dismiss();
					mDialogbox = null;
				}
					
				// In forced mode cancelling closes the screen, which needs mContext to be an
				// Activity; otherwise the flow continues to the hospital list.
				if (TextUtils.equals(upgradeEntity.getEnforceupgrade(), "1")) {
					// 强制升级时取消下载，关闭当前Activity
					mUpdateManager.stopDownload();
					((Activity) mContext).finish();
				} else {
					mUpdateManager.stopDownload();
					mhandler.sendEmptyMessage(REQUEST_HOSPITAL_LIST);
				}
			}
		};
		HashMap<String, DialogBox.Btn> map = new HashMap<String, DialogBox.Btn>();
		map.put("PositiveButton", negBtn);
		View v = getDownloadView(mContext);
		mDialogbox.setButtons(v, map);
		mDialogbox.setCancelable(false);
		mDialogbox.show();
	}
	
	/**
	 * A missing file yields a null md5 and therefore false.
	 */
	private static boolean isFileMd5Matched(UpgradeEntity upgradeEntity) {
		String md5 = null;
		try {
			md5 = UpdateUtils.getMd5ByFile(new File(upgradeEntity.getFilePath()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return md5 != null && md5.equals(upgradeEntity.getMD5());
	}

	private static View getDownloadView(Context context) {
		View view = View.inflate(context, R.layout.pf_download_upgrade_file, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pf_current_progress);
		mCurrentProgress = (TextView) view.findViewById(R.id.pf_download_text);
		// With a maximum of 100, the percentage from the download listener maps straight onto the
		// bar.
		mProgressBar.setMax(100);
		return view;
	}
	

	private static void downloadFile(final Context mContext, final UpgradeEntity upgradeEntity, final Handler mhandler, final String downloadUrl) {
		// Each callback is turned into a handler message, so the progress and result are handled
		// on the handler's thread and not the download callback's.
		mUpdateManager.download(upgradeEntity, new DownloadProgressListener() {
			// Captured when the listener is created, which is when the download starts.
			long time = System.currentTimeMillis();
			@Override
			public void getDownloadProgress(Double progress) {
				//获取下载进度
				Message message = mhandler.obtainMessage();
				message.what = UPDATE_PROGRESS;
				message.obj = progress;
				mhandler.sendMessage(message);
			}
			@Override
			//下载完成通知
			public void downloadSuccess(boolean downloadSuccess) {
				if (mDialogbox != null) {
					mDialogbox.dismiss();
				}
				Message message = mhandler.obtainMessage();
				// A completed download is checked again, and a checksum mismatch is reported as
				// DOWNLOAD_ERROR, not as success.
				message.what = isFileMd5Matched(upgradeEntity) ? SHOW_INSTALL_DIALOG : DOWNLOAD_ERROR;
				message.obj = upgradeEntity;
				mhandler.sendMessage(message);
				//下载耗时记录
				long deteTime = System.currentTimeMillis()-time;  
				// Integer division logs whole seconds: 12500 ms shows as 12.
				Log.d("Test", "下载耗时"+deteTime/1000+"秒");
			}
			
			@Override
			public void downloadError(boolean downloadError) {
				if (mDialogbox != null) {
					mDialogbox.dismiss();
				}
				Message message = mhandler.obtainMessage();
				message.what = DOWNLOAD_ERROR;
				message.obj = upgradeEntity;
				mhandler.sendMessage(message);
			}
		}, downloadUrl);
	}
	/**更新下载进度条*/
	public static void updateProgress(Context mContext, Double progress) {
		// Does nothing until the progress view exists, and stops updating once the bar has reached
		// 100.
		if (mProgressBar !=null ) {
			int maxProgress = mProgressBar.getMax();
			//下载进度不等于最大进度，刷新下载进度
			if (mProgressBar.getProgress() != maxProgress) {
				// "#" rounds to a whole number using DecimalFormat's default half-even rule: 42.6
				// becomes 43 and 42.5 becomes 42.
				DecimalFormat df = new DecimalFormat("#");
				mProgressBar.setProgress(Integer.valueOf(df.format(progress)));
				mCurrentProgress.setText(mContext.getResources().getString(R.string.pf_downloading_upgrade_file) + df.format(progress) + "%");
			}
		}
	}
	
	
	/**
	 * Needs mUpdateManager from showUpgadeTipsDialog, because the negative button stops the
	 * download through it.
	 */
	public static void showInstallAppDialog(final Context mContext, final UpgradeEntity upgradeEntity, final Handler mhandler){
		mDialogbox = new DialogBox(mContext, 0);
        mDialogbox.setTitle(mContext.getString(R.string.pf_upgrade_dialog_title));
        mDialogbox.setMessage(mContext.getString(R.string.pf_downladed_dialog_message));
        //下载完成后，只显示两个按钮（一个是立刻安装，一个是取消）
        mDialogbox.setBtnVisible(2, View.GONE);
        mDialogbox.setOnStateListener(new DialogBox.OnStateListener() {
			@Override
			public void OnClick(String clickedButton) {
				if (mDialogbox != null) {
					mDialogbox.dismiss();
				}
				
				if( "PositiveButton".equalsIgnoreCase(clickedButton)) {
					// The file is verified again at click time, so a file changed after download
					// is reported as an error rather than installed.
					if (isFileMd5Matched(upgradeEntity)) {
						File file = new File(upgradeEntity.getFilePath());
						UpdateUtils.installApp(mContext, file);
					} else {
						Message message = mhandler.obtainMessage();
						message.what = DOWNLOAD_ERROR;
						message.obj = upgradeEntity;
						mhandler.sendMessage(message);
					}

				}else if( "NegativeButton".equalsIgnoreCase(clickedButton) ){
					mUpdateManager.stopDownload();
					mhandler.sendEmptyMessage(REQUEST_HOSPITAL_LIST);
				}
			}

	    });
        mDialogbox.setCancelable(false);
        mDialogbox.show();
	}
	
	/**
	 * Retrying repeats the upgrade prompt's logic: a file that now matches the MD5 goes to the
	 * install prompt, otherwise a new progress dialog and download start.
	 */
	public static void showDownloadErrorDialog(final Context context, final UpgradeEntity upgradeEntity, final Handler mhandler, final String downloadUrl){
		mDialogbox = new DialogBox(context, 0);
        mDialogbox.setTitle(context.getString(R.string.pf_upgrade_dialog_title));
        mDialogbox.setMessage(context.getString(R.string.pf_upgrade_download_error));
        mDialogbox.setBtnVisible(2, View.GONE);
        mDialogbox.setOnStateListener(new DialogBox.OnStateListener() {
			@Override
			public void OnClick(String clickedButton) {
				if (mDialogbox != null) {
					mDialogbox.dismiss();
				}
				if( "PositiveButton".equalsIgnoreCase(clickedButton)) {
					File file = new File(upgradeEntity.getFilePath());
					String md5 = null;
					try {
						md5 = UpdateUtils.getMd5ByFile(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (md5 != null && md5.equals(upgradeEntity.getMD5())) {
						Message message = mhandler.obtainMessage();
						message.what = SHOW_INSTALL_DIALOG;
						message.obj = upgradeEntity;
						mhandler.sendMessage(message);
					} else {
						showDownloadProgressDialog(context, upgradeEntity, mhandler, downloadUrl);
					}
				} else if ("NegativeButton".equalsIgnoreCase(clickedButton)) {
					// Giving up stops the transfer and lets the caller continue with the hospital
					// list.
					mUpdateManager.stopDownload();
					mhandler.sendEmptyMessage(REQUEST_HOSPITAL_LIST);
				}
			}

	    });
        mDialogbox.setCancelable(false);
        mDialogbox.show();
	}

}
