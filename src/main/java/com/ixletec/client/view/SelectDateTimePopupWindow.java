/*
 * A bottom popup with a day wheel and a quarter-hour wheel for picking a date and time. The
 * constructor builds the view and preselects the time. showPopupWindow stores the caller's type
 * and callback, dims the host Activity to half opacity and shows the popup, or dismisses it if it
 * is already showing. Any dismissal restores full opacity. The OK button passes the chosen day and
 * time text, with the stored type, to the callback.
 */
package com.ixletec.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixletec.client.R;
import com.ixletec.client.weiget.time.OnWheelChangedListener;
import com.ixletec.client.weiget.time.WheelView;
import com.ixletec.client.weiget.time.adapters.DayArrayAdapter;
import com.ixletec.client.weiget.time.adapters.TimeArrayAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期时间PopupWindow
 * */

public class SelectDateTimePopupWindow extends PopupWindow {

	/**
	 * Must be an Activity, because setBackgroundAlpha casts it to reach the window.
	 */
	private Context context;
	private View conentView;
	private LayoutInflater inflater;

	// 构造
	public SelectDateTimePopupWindow(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = this.inflater.inflate(R.layout.select_date_time_window,
				null);
		// 设置弹出窗体的View
		this.setContentView(conentView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置弹出窗体的动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// Restores the host window on every dismissal, whether by OK, cancel or an outside touch.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		initDateTime(conentView);
	}

	/**
	 * @Description:初始化时间和日期
	 * @param conentView
	 */
	@SuppressWarnings("deprecation")
	private void initDateTime(View conentView) {
		// Both wheel listeners only log; the selection is read from the wheels when OK is pressed.
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.i("data_time", oldValue + "   " + newValue);

			}
		};
		OnWheelChangedListener hourListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Log.i("data_time", oldValue + "   " + newValue);

			}
		};

		// 当前时间
		Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// 预选当前时间起最近的一刻钟，46分以后为下一整点
		int cur_min;
		// Rounds up to the next quarter. Minute 0 stays at slot 0, minutes 1 to 15 become slot 1,
		// and anything past 45 becomes slot 4, the first slot of the next hour.
		if (minute > 0 && minute <= 15) {
			cur_min = 1;
		} else if (minute > 15 && minute <= 30) {
			cur_min = 2;
		} else if (minute > 30 && minute <= 45) {
			cur_min = 3;
		} else {
			cur_min = minute > 45 ? 4 : 0;
		}
		// Four slots per hour: 14:20 gives 14 * 4 + 2 = 58, and 14:50 gives 60, the same as 15:00.
		int cur_time = hour * 4 + cur_min;
		// Only 23:46 to 23:59 reach 96; they are held at 95, the last slot of the same day,
		// instead of wrapping.
		if (cur_time >= 96) {
			cur_time = 95;
		}
		final WheelView hours = (WheelView) conentView
				.findViewById(R.id.hour_main);
		final TimeArrayAdapter hourAdapter = new TimeArrayAdapter(context);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);
		hours.setCurrentItem(cur_time);
		hours.addChangingListener(hourListener);

		final WheelView day = (WheelView) conentView
				.findViewById(R.id.day_main);
		final DayArrayAdapter dateadapter = new DayArrayAdapter(context);
		day.setViewAdapter(dateadapter);
		day.setCyclic(true);
		day.setCurrentItem(0);
		day.addChangingListener(dayListener);
		conentView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		conentView.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is dismissed first, so the background is restored before the
						// callback runs; the callback must already have been set through
						// showPopupWindow.
						dismiss();
						int itemHours = hours.getCurrentItem();
						int itemDate = day.getCurrentItem();
						selectDateInterface.getDate(type,dateadapter.getItem(itemDate),
								hourAdapter.getItem(itemHours));
					}
				});
	}
	public interface SelectDateInterface {
		public void getDate(int type, String dataItem, String HoursItem);
	}
	private SelectDateInterface selectDateInterface;
	// 设置窗口背景透明度
	private void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}
	/**
	 * Saved by showPopupWindow and passed back unchanged to getDate.
	 */
	private int type;
	public void showPopupWindow(int type, View parent,
			SelectDateInterface selectDateTimeService) {
		this.type=type;
		// Runs before the show-or-toggle check, so when the popup is already open the alpha drops
		// and the dismiss listener sets it straight back to 1.
		setBackgroundAlpha(0.5f);
		setSelectDateInterface(selectDateTimeService);
		if (!this.isShowing()) {
			// 在父视图中垂直居中显示
			this.showAtLocation(parent, Gravity.CENTER_VERTICAL, 10, 100);
		} else {
			this.dismiss();
		}

	}

	private void setSelectDateInterface(
			SelectDateInterface selectDateTimeService) {
		this.selectDateInterface = selectDateTimeService;

	}
}
