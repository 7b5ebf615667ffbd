/*
 * ProgressDialog with a custom layout and an optional timeout. setTimeOut stores the duration and
 * the listener. onStart schedules a one-shot Timer task that posts a message to mHandler, which
 * calls the listener and dismisses the dialog. onStop cancels the timer. The timeout only takes
 * effect if it is set before the dialog starts.
 */
package com.easemob.chatuidemo.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.szxys.common.log.Logcat;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义进度对话框.
 * 
 *
 */
public class CustomProgressDialog extends ProgressDialog {

	public static final String TAG = "CustomProgressDialog";
	
	/**
	 * 默认超时时间，30秒
	 */
	public final static long initTimout = 30*1000; 
	
	private TextView text;
	
	/**
	 * Zero means no timer is started.
	 */
	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param theme
	 */
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置超时与超时侦听器
	 * @param t 超时值，单位是毫秒，如：10*1000 表示超时时间为10秒
	 * @param l 超时处理侦听器
	 */
	public void setTimeOut(long t, OnTimeOutListener l)
	{
		mTimeOut = t;
		// A null listener keeps the one set before, so passing null cannot clear it.
		if(l != null){
			mTimeOutListener = l;
		}
 	}
	
	private Timer mTimer = null;  
	
	/**
	 * 停止，如果有启动定时器，则取消定时器
	 */
	@Override
	protected void onStop() {
		Logcat.i(TAG, "------------onStop()----------");
		super.onStop();
		// Cancelling here stops a pending timeout from firing after the dialog has stopped.
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 重写onStart方法
	 */
	@Override
	public void onStart() {
		Logcat.i(TAG, "------------onStart()----------");
		super.onStart();
		
		// A new Timer, with its own thread, is created on every start.
		if(mTimeOut != 0)
		{
			mTimer = new Timer();   
			TimerTask timerTast = new TimerTask() {   
				@Override  
				public void run() {  
					// TimerTask runs on the Timer's background thread, so the work is handed to
					// the Handler, which runs on the thread that built the dialog.
					Message msg = mHandler.obtainMessage();  
					mHandler.sendMessage(msg);  
				}  
			};   
			mTimer.schedule(timerTast, mTimeOut);
		}
 	}

	/**
	 * 静态函数，创建Dailog
	 * @param context
	 * @param theme
	 * @param mTimeout
	 * @param l
	 * @return
	 */
	public static CustomProgressDialog createProgressDialog(Context context, int theme, long mTimeout, OnTimeOutListener l){
		CustomProgressDialog progressDialog = new CustomProgressDialog(context, theme);
		// A zero timeout skips setTimeOut entirely, so the listener is not stored either.
		if(mTimeout != 0){
			progressDialog.setTimeOut(mTimeout, l);
		}
		return progressDialog;
	}
	
	/**
	 * onCreate函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// text is bound only here, so setTextString needs onCreate to have run, which first
		// happens on show.
		this.setContentView(R.layout.page_progressdialog);
		text = (TextView) findViewById(R.id.txt_msg);
	}

	/**
	 * 显示对话框并设置是否可取消
	 */
	public void show(boolean b) {
		super.show();
		// Cancelability is applied after the dialog is shown.
		setCancelable(b);
	}

	/**
	 * 显示对话框并设置显示的字符串
	 * @param b
	 * @param str
	 */
	public void show(boolean b, String str) {
		// show(b) comes first so that onCreate has bound text before it is set.
		this.show(b);
		setTextString(str);
	}
	
	/**
	 * 重写dismiss函数
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * 设置字符串，主要是改变显示内的字符串.
	 */
	public void setTextString(String txtmsg) {
		text.setText(txtmsg);
	}

	/**
	 * 超时后回调侦听器并关闭对话框
	 */
	private Handler mHandler = new Handler()  
	{  
		@Override  
		public void handleMessage(Message msg)   
		{   
			// With no listener the timeout does nothing and the dialog stays shown.
			if(mTimeOutListener != null){
				mTimeOutListener.onTimeOut(CustomProgressDialog.this);
				CustomProgressDialog.this.dismiss();  
			}
		}  
	};
	
	/**
	 * ProgressDialog超时侦听器
	 */
	public interface OnTimeOutListener
	{
		void onTimeOut(CustomProgressDialog d);
	}

}
