package com.calvidor.healthy.hut.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvidor.healthy.hut.R;

/**
 * 标题栏右上角的下拉菜单：扫一扫(0)、输入R码(1)
 */
public class ExpandDropMenu {
	private final PopupWindow mPopupWindow;
	private final View mMenuView;

	public ExpandDropMenu(Context context) {
		mMenuView = LayoutInflater.from(context).inflate(R.layout.expand_drop_menu, null);
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景后点击外部可关闭菜单
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * 在anchor下方显示菜单
	 */
	public void show(View anchor, final IMenuListener listener) {
		mMenuView.findViewById(R.id.expand_menu_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuClick(0);
			}
		});
		mMenuView.findViewById(R.id.expand_menu_rcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuClick(1);
			}
		});
		mPopupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public interface IMenuListener {
		void onMenuClick(int menu);
	}
}
