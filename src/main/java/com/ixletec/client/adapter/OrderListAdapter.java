/*
 * Binds a list of RecordBean orders to rows of order_list_adapter_item. getView inflates a row
 * once and caches its views in a ViewHolder stored as the view tag, so recycled rows reuse the
 * holder, then initInfo fills every field from the record. initInfo maps the numeric
 * service_status to a time label, a status text through getParkState and the dial button's
 * visibility, turns service_type and the from source into display text, and marks the plate as VIP
 * when YearCard finds it in the saved license map. Tapping the phone icon opens the dialer, and
 * tapping the phone text copies the number.
 */
package com.ixletec.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletec.client.MyApplication;
import com.ixletec.client.R;
import com.ixletec.client.bean.TaskBean.DataBean.RecordBean;
import com.ixletec.client.utils.CopyUtils;
import com.ixletec.client.utils.FileUtils;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * These codes are matched against service_status in getParkState. initInfo compares the same
	 * field with SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5 and with the plain number 9.
	 */
	private final int SERVICE_TYPE_DISTRIBUTION_PARK_2 = 2;//分配泊车司机
	private final int SERVICE_TYPE_CONTACT_USER_PARK_3 = 3;//司机联系用户
	private final int SERVICE_TYPE_PARK_SUCCESS_4 = 4;//泊车成功
	private final int SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5 = 5;// 分配取车司机
	private final int SERVICE_TYPE_CONTACT_USER_PICK_6 = 6;// 司机联系用户
	private final int SERVICE_TYPE_CONFIRM_PICK_7 = 7;// 用户确认联系
	private final int SERVICE_TYPE_PICK_CAR_SUCCESS_8 = 8;// 取车成功
	/**
	 * Used to start the dial activity and to reach the clipboard and license-file helpers.
	 */
	private Context context;
	/**
	 * Only the reference is stored, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<RecordBean> lists;
	private LayoutInflater inflater;
	private MyApplication myApplication;

	public OrderListAdapter(Context context, List<RecordBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myApplication=MyApplication.getInstance();
	}
	public int getCount() {

		return lists.size();
	}

	public Object getItem(int i) {

		return lists.get(i);
	}

	public long getItemId(int i) {

		// The row position doubles as the id, so an id changes when records are inserted or
		// removed above that row.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final RecordBean item = lists.get(i);
		ViewHolder viewHolder = null;
		if (view == null) {
			// Inflated without a parent, so layout params on the XML root are not applied to the
			// row.
			view = inflater.inflate(R.layout.order_list_adapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_reserved_parking_time = (TextView) view
					.findViewById(R.id.tv_reserved_parking_time);
			viewHolder.tv_car_data = (TextView) view
					.findViewById(R.id.tv_car_data);
			viewHolder.tv_car_state = (TextView) view
					.findViewById(R.id.tv_car_state);
			viewHolder.parking_mode = (TextView) view
					.findViewById(R.id.parking_mode);
			viewHolder.parking_mode_addr = (TextView) view
					.findViewById(R.id.parking_mode_addr);
			viewHolder.tv_order_phone = (TextView) view
					.findViewById(R.id.tv_order_phone);
			viewHolder.tv_car_infomation_1 = (TextView) view
					.findViewById(R.id.tv_car_infomation_1);
			viewHolder.tv_car_infomation_2 = (TextView) view
					.findViewById(R.id.tv_car_infomation_2);
			viewHolder.tv_car_infomation_3 = (TextView) view
					.findViewById(R.id.tv_car_infomation_3);
			viewHolder.tv_car_infomation_4 = (TextView) view
					.findViewById(R.id.tv_car_infomation_4);
			viewHolder.tt_info = (TextView) view.findViewById(R.id.tt_info);
			viewHolder.btn_phone =(ImageView) view.findViewById(R.id.btn_phone);
					
			view.setTag(viewHolder);
		} else {

			// A recycled row gets its holder back from the tag; initInfo below sets every field
			// again, including the car fields and visibilities not blanked here.
			viewHolder = (ViewHolder) view.getTag();
			viewHolder.tv_reserved_parking_time.setText("");
			viewHolder.tv_car_data.setText("");
			viewHolder.tv_car_state.setText("");
			viewHolder.parking_mode.setText("");
			viewHolder.parking_mode_addr.setText("");
			viewHolder.tv_order_phone.setText("");

		}

		initInfo(item, viewHolder);

		return view;
	}

	private class ViewHolder {

		TextView tv_reserved_parking_time;
		TextView tv_car_data;
		TextView tv_car_state;
		TextView parking_mode;
		TextView parking_mode_addr;
		TextView tv_order_phone;
		TextView tv_car_infomation_1;
		TextView tv_car_infomation_2;
		TextView tv_car_infomation_3;
		TextView tv_car_infomation_4;
		TextView tt_info;
		ImageView btn_phone;

	}

	private void  initInfo(final RecordBean item,ViewHolder viewHolder){
		// The status picks the time label. Below 5 (e.g. 3) gives the planned parking label, 5 to
		// 8 (e.g. 6) the planned pickup label, and anything else, such as 9 or 10, the actual
		// pickup label.
		if(item.getService_status()<SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5){
			viewHolder.tv_reserved_parking_time.setText("预约停车时间：");
		}else if(item.getService_status()>=SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5  && item.getService_status()<9){
			viewHolder.tv_reserved_parking_time.setText("预约取车时间：");
		}else{
			viewHolder.tv_reserved_parking_time.setText("实际取车时间：");
		}
		// Only status 9 hides the dial button. Both branches are needed because a recycled row may
		// come from a record whose button was hidden.
		if(item.getService_status()==9){
			viewHolder.btn_phone.setVisibility(View.GONE);
		}else{
			viewHolder.btn_phone.setVisibility(View.VISIBLE);
		}
		// Shows the first 16 characters of task_time. A shorter or null value throws, so the value
		// must hold at least 16 characters, e.g. a date-time down to the minute.
		viewHolder.tv_car_data.setText(item.getTask_time().substring(0,16));
		// Codes outside 2 to 8, such as 1 or 9, give an empty status text.
		viewHolder.tv_car_state.setText(getParkState(item.getService_status()));
		// Type 2 is drawn red. The else branch resets the colour to black so a recycled red row
		// does not keep it.
		if (item.getService_type() == 2) {
			viewHolder.parking_mode.setTextColor(Color.RED);
		} else {
			viewHolder.parking_mode.setTextColor(Color.BLACK);
		}
		viewHolder.parking_mode.setText(serviceType(item.getService_type()));// 服务类型
		// from() switches on the string, so a null source throws NullPointerException, while an
		// unknown source shows nothing.
		viewHolder.parking_mode_addr.setText(from(item.getFrom()));
		viewHolder.tv_order_phone.setText(item.getClient_phone());
		viewHolder.tv_car_infomation_1.setText(item.getLicense_no());// 车牌信息
		// YearCard reads the license map on every bind, so each row bound triggers a file read.
		viewHolder.tv_car_infomation_2
				.setText(YearCard(item.getLicense_no()) == true ? "(VIP)" : "");// 年会员信息
		viewHolder.tv_car_infomation_3.setText(item.getCar_brand().equals("") ? "" : item.getCar_brand());
		// A colour equal to the literal text "null" shows blank. Brand and colour must both be
		// non-null because equals is called on them.
		viewHolder.tv_car_infomation_4.setText(item.getCar_color().equals("null") ? "":item.getCar_color());
		if(item.getHas_fee_remark()==1){
			viewHolder.tt_info.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tt_info.setVisibility(View.GONE);
		}
		
		// A new listener is attached on every bind and replaces the one left from the row's
		// previous record. FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
		// Activity, and ACTION_DIAL only opens the dialer with the number filled in.
		viewHolder.btn_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ item.getClient_phone()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			});
		
		// The text is read after it was set above, so this handler copies this record's client
		// phone and not a recycled row's.
		final String copy=viewHolder.tv_order_phone.getText().toString();
		viewHolder.tv_order_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CopyUtils.getInstance(context).copy(copy);
			}
		});
	}
	
	/**
	 * Maps status codes 2 to 8 to display text; any other code falls through to an empty string.
	 * The text for code 6 begins with a space.
	 */
	protected String getParkState(int code) {
		String state = "";
		switch (code) {
		case SERVICE_TYPE_DISTRIBUTION_PARK_2:
			state = "泊车已确认";
			break;
		case SERVICE_TYPE_CONTACT_USER_PARK_3:
			state = "泊车已联系";
			break;
		case SERVICE_TYPE_PARK_SUCCESS_4:
			state = "已接车";
			break;
		case SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5:
			state = "取车已确认";
			break;
		case SERVICE_TYPE_CONTACT_USER_PICK_6:
			state = " 取车已联系";
			break;
		case SERVICE_TYPE_CONFIRM_PICK_7:
			state = "确认联系";
			break;
		case SERVICE_TYPE_PICK_CAR_SUCCESS_8:
			state = "车辆已交付";
			break;
		}
		return state;
	}

	/**
	 * Only types 1 and 2 get a label; any other type shows empty.
	 */
	private String serviceType(int type) {
		String state = "";
		switch (type) {
		case 1:
			state = "停车场交接车";
			break;
		case 2:
			state = "航站楼交接车";
			break;
		}
		return state;
	}
	
	private String from(String name) {
		String state = "";
		switch (name) {
		case "self":
			state = "";
			break;
		case "ctrip":
			state = "(携程)";
			break;
		case "ly":
			state = "(同程)";
			break;
		}
		return state;
	}
	
	/**
	 * Returns true when any value (not key) in the map read from the license file equals the
	 * plate, which adds the (VIP) marker to the row.
	 */
	private boolean YearCard(String id) {
		Map<String, String> maps = FileUtils.readFile(context, "license");// 获取会员车辆信息
		if (maps.containsValue(id)) {
			return true;
		}
		return false;
	}
}
