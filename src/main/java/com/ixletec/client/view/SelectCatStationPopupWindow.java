/*
 * Shows a full-screen, bottom-animated popup with a title and a list of strings, and reports which
 * row was tapped. setArrayList fills the list, setTitle sets the header, and show attaches the
 * popup to the Activity's decor view. setPopListener must be called before a row can be tapped.
 * Selecting a row doesn't close the popup; touching outside the list does.
 */
package com.ixletec.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletec.client.R;

public class SelectCatStationPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context context;
	private View mMenuView;
	private ListView mListView;
	private PopWindowListaner listener;
	private TextView tvTtitle;
	private String[] list;
	private ArrayAdapter mAdapter;

	@SuppressLint("InflateParams")
	public SelectCatStationPopupWindow(Activity con) {
		this.context = con;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_check_1, null);

		mListView = (ListView) mMenuView.findViewById(R.id.popup_listview);
		tvTtitle = (TextView) mMenuView.findViewById(R.id.tv_pop_text_title);
		mListView.setOnItemClickListener(this);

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
		this.update();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// Touches that the list doesn't consume reach this root view and close the popup;
		// returning true consumes them.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (isShowing()) {
					dismiss();
				}
				return true;
			}
		});

	}

	/**
	 * Builds a new adapter on every call; the array is shown in the given order, each row using
	 * popwindow_list_item_1.
	 */
	public void setArrayList(String[] list) {
		this.list = list;
		mAdapter = new ArrayAdapter<>(context, R.layout.popwindow_list_item_1,
				list);
		mListView.setAdapter(mAdapter);
	}

	public void show() {
		// The cast holds because the constructor only accepts an Activity.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void setPopListener(PopWindowListaner listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Passes the row's index and its adapter text, which for a string array is the string
		// itself.
		listener.onPopSelected(position, adapterView.getAdapter().getItem(position).toString());
	}

	public interface PopWindowListaner {
		public void onPopSelected(int position, String item);
	}

	public void setTitle(String string) {
		tvTtitle.setText(string);
	}

}
