/*
 * Wraps the shared title bar in a BaseActivity layout. The constructor looks up its views and
 * hides the back button, right text, title, arrow icon and spinner. Each setter then shows the
 * part it sets and returns this, so calls chain, as in new
 * TitleBar(activity).setTitle(name).setLeftOnClickListener(listener).
 */
package com.ixletec.client.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.adapter.SpinnearAdatper;

/**
 * 标题  左边按钮为返回键 右边按钮为提交键
 * 
 */
public class TitleBar {
	protected View titleView;
	protected View titleBackBtn;
	protected TextView titleSubmitBtn;
	protected TextView titleNameView;
	protected View titleProgressView;
	protected Spinner spinner;
	private ImageView xiasanjiao;

	/**
	 * The layout must contain all these ids, or a lookup returns null and the next setVisibility
	 * throws.
	 */
	public TitleBar(BaseActivity layout){

		titleView = layout.findViewById(R.id.title_bar_view);
		titleNameView = (TextView) layout.findViewById(R.id.title_view_title);
		xiasanjiao=(ImageView) layout.findViewById(R.id.xiasanjiao);
		titleBackBtn = layout.findViewById(R.id.title_btn_back);
		titleSubmitBtn = (TextView) layout.findViewById(R.id.title_btn_submit);
		titleProgressView = layout.findViewById(R.id.title_bar_progress_view);
		spinner = (Spinner) layout.findViewById(R.id.spinnear_title);
		titleBackBtn.setVisibility(View.GONE);
		titleSubmitBtn.setVisibility(View.GONE);
		titleNameView.setVisibility(View.GONE);
		xiasanjiao.setVisibility(View.GONE);
		spinner.setVisibility(View.GONE);


	}
	/**
	 * Shows the spinner and fills it with mItems through SpinnearAdatper; selections go to
	 * itemClickListener.
	 */
	public TitleBar setSpinner(Context mContext,String[] mItems,AdapterView.OnItemSelectedListener itemClickListener){
		spinner.setVisibility(View.VISIBLE);
		spinner.setAdapter(new SpinnearAdatper(mContext,mItems));
		spinner.setOnItemSelectedListener(itemClickListener);
		return this;
	}
	public TitleBar setListIcon() {
		xiasanjiao.setVisibility(View.VISIBLE);
		return this;
	}
	public TitleBar setTitle(String name) {
		titleNameView.setVisibility(View.VISIBLE);
		titleNameView.setText(name);
		return this;
	}
	/**
	 * Attaches the listener without changing visibility, so the title only responds once setTitle
	 * has shown it.
	 */
	public TitleBar setTitleonClickListener(View.OnClickListener onClickListener) {
		titleNameView.setOnClickListener(onClickListener);
		return this;
	}
	public TitleBar setRightText(String text) {
		titleSubmitBtn.setText(text);
		titleSubmitBtn.setVisibility(View.VISIBLE);
		return this;
	}

	public TitleBar setLeftOnClickListener(View.OnClickListener onClickListener) {
		titleBackBtn.setVisibility(View.VISIBLE);
		titleBackBtn.setOnClickListener(onClickListener);
		return this;
	}
	/**
	 * Doesn't make the right text visible; call setRightText as well, or the listener sits on a
	 * hidden view.
	 */
	public TitleBar setRightOnClickListener(View.OnClickListener onClickListener) {
		titleSubmitBtn.setOnClickListener(onClickListener);
		return this;
	}


}
