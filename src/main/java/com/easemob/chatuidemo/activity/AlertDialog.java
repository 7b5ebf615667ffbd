package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.applib.controller.Base_Activity;
import com.calvidor.zzq.hxsdkhelperlib.R;

/**
 * 对话框样式的提示页面：extra "msg" 提示内容，"cancel" 是否显示取消按钮，"titleIsCancel" 是否隐藏标题；
 * 确定返回RESULT_OK，取消或返回键为RESULT_CANCELED
 */
public class AlertDialog extends Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		TextView tvMessage = (TextView) findViewById(R.id.alert_message);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvMessage.setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			tvTitle.setVisibility(View.GONE);
		}
		if (getIntent().getBooleanExtra("cancel", false)) {
			btnCancel.setVisibility(View.VISIBLE);
		}
	}

	public void ok(View view) {
		setResult(RESULT_OK);
		finish();
	}
}
