/*
 * Fills the pick-up order detail screen from the SelfOrderDetailsBean passed in the arguments. The
 * service type, source, park and terminal ids are turned into labels through the option maps
 * carried by the same order. Which rows are visible depends on two values: order source "xqpark"
 * shows the prepay rows, and service type "help" switches between the car-number and passenger
 * rows. The update button forwards to the IXQUpdateHandler set through setIXQUpdateHandler.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;

/**
 * 订单信息接车
 *
 */

public class OrderInfoPickFragment extends Fragment {

	private SelfOrderDetailsBean bean;
	IXQUpdateHandler ixqUpdateHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_order_info_pick, container, false);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		TextView tv_service_type = (TextView)view.findViewById(R.id.tv_service_type);
		TextView tv_car_info = (TextView)view.findViewById(R.id.tv_car_info);
		TextView tv_park_time = (TextView)view.findViewById(R.id.tv_park_time);
		TextView tv_go_terminal = (TextView)view.findViewById(R.id.tv_go_terminal);
		TextView tv_expect_pick_time = (TextView)view.findViewById(R.id.tv_expect_pick_time);
		TextView tv_back_terminal = (TextView)view.findViewById(R.id.tv_back_terminal);
		TextView tv_back_flight = (TextView)view.findViewById(R.id.tv_back_flight);
		TextView tv_together = (TextView)view.findViewById(R.id.tv_together);
		TextView tv_park_location = (TextView)view.findViewById(R.id.tv_park_location);
		TextView tv_park_day = (TextView)view.findViewById(R.id.tv_park_day);
		TextView tv_plan_park_time = (TextView)view.findViewById(R.id.tv_plan_park_time);
		TextView tv_plan_pick_time = (TextView)view.findViewById(R.id.tv_plan_pick_time);
		TextView tv_xq = (TextView) view.findViewById(R.id.tv_xq);
		LinearLayout ll_carno = (LinearLayout) view.findViewById(R.id.ll_carno);
		LinearLayout ll_together = (LinearLayout) view.findViewById(R.id.ll_together);
        LinearLayout  ll_xq  =(LinearLayout) view.findViewById(R.id.ll_xq);
		LinearLayout ll_park_location = (LinearLayout) view.findViewById(R.id.ll_park_location);
		LinearLayout ll_xq_payment=(LinearLayout) view.findViewById(R.id.ll_xq_payment);
		TextView tv_xq_peyment= (TextView) view.findViewById(R.id.tv_xq_peyment);
		View xq_view_visiable = view.findViewById(R.id.xq_view_visiable);
		TextView btn_update_xq =(TextView) view.findViewById(R.id.btn_update_xq);
		Bundle bundle = getArguments();
		// Without arguments, every view keeps its layout defaults and the update button gets no
		// listener.
		if(bundle!=null)
		{
			bean= (SelfOrderDetailsBean) bundle.getSerializable("bean");
			SelfOrderDetailsBean.DataBean.OrderBean order = bean.getData().getOrder();
			SelfOrderDetailsBean.DataBean.OrderBean.TerminalOptionBean terminal_option = bean.getData().getOrder().getTerminal_option();
			SelfOrderDetailsBean.DataBean.OrderBean.ParkOptionBean park_option = bean.getData().getOrder().getPark_option();
			SelfOrderDetailsBean.DataBean.OrderBean.ServiceTypeOption serviceTypeOption = bean.getData().getOrder().getServiceType();
			SelfOrderDetailsBean.DataBean.OrderBean.SourceOptionBean source_option = bean.getData().getOrder().getSource_option();
			boolean isYear=bean.getData().getOrder().getIs_year_card();
			String yearStr="";
			if(isYear)
			{
				yearStr=" / 年卡";
			}
			String carNumber="";
			// The car count is added to the service-type line only for "xqpark" orders.
			if(bean.getData().getOrder().getOrder_source().equals("xqpark")){
				carNumber = " / "+bean.getData().getOrder().getPark_car_number()+"辆车";
			}
			String source="";
			// An empty sub-source shows only the source label; otherwise the sub-source is
			// appended in parentheses after it.
			if(order.getXq_order_source().equals("")){
				source = " / "+source_option.getMaps().get(order.getOrder_source());
			}else{
				source = " / "+source_option.getMaps().get(order.getOrder_source())+"("+order.getXq_order_source()+")";
			}
			// The line is built from its parts in order, for example "<service label> / <source
			// label> / 年卡 / 2辆车", and an empty part adds nothing.
			tv_service_type.setText(serviceTypeOption.getMaps().get(order.getService_type())+source+yearStr+carNumber);

			String isdoor="";
			if(bean.getData().getOrder().getOrder_source().equals("xqpark")){
				// For "xqpark" orders, is_indoor "0" marks the car as indoors and "1" as outdoors.
				// Any other value adds no suffix.
				if(bean.getData().getOrder().getIs_indoor().equals("0")){
					isdoor=" /(室内)";
				}else if(bean.getData().getOrder().getIs_indoor().equals("1")){
					isdoor=" /(室外)";
				}
				ll_xq.setVisibility(View.VISIBLE);
				ll_xq_payment.setVisibility(View.VISIBLE);
				xq_view_visiable.setVisibility(View.VISIBLE);
			}else{
				ll_xq.setVisibility(View.GONE);
				ll_xq_payment.setVisibility(View.GONE);
				xq_view_visiable.setVisibility(View.GONE);
			}
			String parkStr="";
			// A park id with no label in the map shows an empty string, not the text "null".
			if(park_option.getMaps().get(order.getPark_id())!=null){
				parkStr =park_option.getMaps().get(order.getPark_id());
			}
			tv_car_info.setText(parkStr+isdoor);
			String actual_to_be_park_time = order.getActual_park_time();
			// Keeps the first 16 characters. For a value in the form yyyy-MM-dd HH:mm:ss this
			// drops the ":ss"; shorter values are left as they are. The same cut is applied to the
			// pick and plan times below.
			if (actual_to_be_park_time.length() > 16)
			{
				actual_to_be_park_time = actual_to_be_park_time.substring(0, 16);
			}
			tv_park_time.setText(actual_to_be_park_time);
			String leaveStr="";
			if(terminal_option.getMaps().get(order.getLeave_terminal_id())!=null){
				leaveStr =terminal_option.getMaps().get(order.getLeave_terminal_id());
			}
			tv_go_terminal.setText(leaveStr);
			String actual_pick_time = order.getActual_pick_time();
			if (actual_pick_time.length() > 16)
			{
				actual_pick_time = actual_pick_time.substring(0, 16);
			}
			tv_expect_pick_time.setText(actual_pick_time);
			String backStr="";
			if(terminal_option.getMaps().get(order.getBack_terminal_id())!=null){
				backStr =terminal_option.getMaps().get(order.getBack_terminal_id());
			}
			tv_back_terminal.setText(backStr);
			tv_back_flight.setText(order.getBack_flight_no());
			tv_together.setText(order.getLeave_passenger_number()+" 人");
			tv_park_location.setText(order.getPark_place());
			tv_park_day.setText(String.valueOf(order.getpark_day())+"天");
			String plan_park_time = order.getPlan_park_time();
			if (plan_park_time.length() > 16)
			{
				plan_park_time = plan_park_time.substring(0, 16);
			}
			tv_plan_park_time.setText(plan_park_time);
			String plan_pick_time = order.getPlan_pick_time();
			if (plan_pick_time.length() > 16)
			{
				plan_pick_time = plan_pick_time.substring(0, 16);
			}
			tv_plan_pick_time.setText(plan_pick_time);
			// A zero prepay shows "0". Any other amount is divided by 100, as with the other
			// amounts stored in hundredths.
			if(bean.getData().getOrder().getChargeBean().getXqpark_prepay_money()==0){
				tv_xq.setText("0");
			}else{
				tv_xq.setText(String.valueOf(bean.getData().getOrder().getChargeBean().getXqpark_prepay_money() / 100));
			}
			// An empty pay detail leaves the text from the layout in place.
			if(!TextUtils.isEmpty(bean.getData().getOrder().getXq_pay_detail())){
				tv_xq_peyment.setText(bean.getData().getOrder().getXq_pay_detail());
			}
			btn_update_xq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps do nothing until a handler has been set.
					if(ixqUpdateHandler!=null){
						ixqUpdateHandler.updateXQ();
					}
				}
			});
			
			// "help" orders show the car-number and park-location rows and hide the passenger
			// count; all other service types do the reverse.
			if(bean.getData().getOrder().getService_type().equals("help")){
				ll_carno.setVisibility(View.VISIBLE);
				ll_together.setVisibility(View.GONE);
				ll_park_location.setVisibility(View.VISIBLE);
			}else{
				ll_carno.setVisibility(View.GONE);
				ll_together.setVisibility(View.VISIBLE);
				ll_park_location.setVisibility(View.GONE);
			}

		}
	}
	public void setIXQUpdateHandler(IXQUpdateHandler ixqUpdateHandler) {
		this.ixqUpdateHandler = ixqUpdateHandler;
	}
	/**
	 * Implemented by the host so it can act on the update button of the prepay section.
	 */
	public interface  IXQUpdateHandler{
		  public void updateXQ();
    }

}
