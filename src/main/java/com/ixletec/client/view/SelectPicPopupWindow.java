/*
 * Builds a full-screen popup from popup_select_pic with take-photo, pick-photo and cancel buttons.
 * Cancel closes it; the other two share the caller's listener, and any other touch that reaches
 * the content view closes it.
 */
package com.ixletec.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixletec.client.R;

/**
 * 拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_select_pic, null);

		Button btnTakePhoto = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btnPickPhoto = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btnCancel = (Button) mMenuView.findViewById(R.id.btn_pic_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both buttons get the same listener, which must tell them apart by view id and close the
		// popup itself if needed, since these clicks do not dismiss it.
		btnTakePhoto.setOnClickListener(itemsOnClick);
		btnPickPhoto.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// 点击按钮区域以外的地方关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches the buttons consume never reach here; the rest dismiss the popup once,
				// and returning true consumes them so nothing under it reacts.
				if (isShowing()) {
					dismiss();
				}
				return true;
			}
		});
	}
}
