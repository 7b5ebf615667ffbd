/*
 * Dialog with a title over either a message or a custom content area. Its three buttons are kept
 * in mButtons in positive, negative, neutral order. For type 1, every button starts hidden and
 * setButtons gives each one its own listener. For any other type the buttons are not hidden, and
 * their clicks go through onClick, which dismisses the dialog and reports the button name to
 * OnStateListener. setButtons replaces that routing for each button it sets.
 */
package com.calvidor.healthy.hut.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvidor.healthy.hut.R;

import java.util.HashMap;

/**
 * 通用对话框。类型0：标题、消息和最多三个按钮，点击按钮后关闭对话框并回调OnStateListener；
 * 类型1：标题、自定义内容和由setButtons指定的按钮。
 */
public class DialogBox extends Dialog implements View.OnClickListener {
	private static final String POSITIVE = "PositiveButton";
	private static final String NEGATIVE = "NegativeButton";
	private static final String NEUTRAL = "NeutralButton";

	private TextView mTitle;
	private TextView mMessage;
	private FrameLayout mContent;
	/** 依次为确定、取消、第三个按钮，与setBtnVisible的序号对应 */
	private Button[] mButtons;
	private OnStateListener mListener;

	public DialogBox(Context context, int type) {
		super(context);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_box);
		mTitle = (TextView) findViewById(R.id.dialog_box_title);
		mMessage = (TextView) findViewById(R.id.dialog_box_message);
		mContent = (FrameLayout) findViewById(R.id.dialog_box_content);
		mButtons = new Button[] { (Button) findViewById(R.id.dialog_box_btn_pos),
				(Button) findViewById(R.id.dialog_box_btn_neg), (Button) findViewById(R.id.dialog_box_btn_neutral) };
		// Any type other than 1 behaves as type 0.
		if (type == 1) {
			mMessage.setVisibility(View.GONE);
			for (Button button : mButtons) {
				button.setVisibility(View.GONE);
			}
		} else {
			mContent.setVisibility(View.GONE);
			for (Button button : mButtons) {
				button.setOnClickListener(this);
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public Button getBtnPos() {
		return mButtons[0];
	}

	public Button getBtnNeg() {
		return mButtons[1];
	}

	/**
	 * @param index 0确定，1取消，2第三个按钮
	 */
	public void setBtnVisible(int index, int visibility) {
		// An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		mButtons[index].setVisibility(visibility);
	}

	/**
	 * 设置按钮点击回调，回调参数为"PositiveButton"、"NegativeButton"或"NeutralButton"
	 */
	public void setOnStateListener(OnStateListener listener) {
		mListener = listener;
	}

	/**
	 * 类型1：设置内容视图和按钮，键为"PositiveButton"、"NegativeButton"或"NeutralButton"
	 */
	public void setButtons(View view, HashMap<String, Btn> buttons) {
		// Replaces any earlier content. On a dialog that is not type 1, the view is still added,
		// but mContent stays hidden.
		mContent.removeAllViews();
		mContent.addView(view);
		String[] names = { POSITIVE, NEGATIVE, NEUTRAL };
		for (int i = 0; i < names.length; i++) {
			Btn btn = buttons.get(names[i]);
			// A missing key leaves that button as it was, which is hidden for type 1. A resourceId
			// of 0 keeps the current background.
			if (btn != null) {
				mButtons[i].setText(btn.text);
				if (btn.resourceId != 0) {
					mButtons[i].setBackgroundResource(btn.resourceId);
				}
				// Replaces the dialog's own listener, so this button neither dismisses the dialog
				// nor calls OnStateListener unless the given listener does so.
				mButtons[i].setOnClickListener(btn.onClickListener);
				mButtons[i].setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is already closed when the listener runs.
		dismiss();
		if (mListener != null) {
			// Any view other than the first two buttons is reported as NeutralButton.
			mListener.OnClick(v == mButtons[0] ? POSITIVE : v == mButtons[1] ? NEGATIVE : NEUTRAL);
		}
	}

	public interface OnStateListener {
		void OnClick(String clickedButton);
	}

	/**
	 * 按钮描述：文字、背景资源和点击事件
	 */
	public static class Btn {
		public String text;
		/**
		 * 0 means the button keeps its current background.
		 */
		public int resourceId;
		public View.OnClickListener onClickListener;
	}
}
