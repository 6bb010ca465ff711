/*
 * Fills a parking order detail panel from the SelfOrderDetailsBean passed under "bean" in the
 * arguments. initView first finds every view, then fills them only when arguments exist. It
 * composes the service-type line from option-map lookups plus source, year-card and car-count
 * suffixes, maps park and terminal IDs to names through their option beans, and trims times to 16
 * characters. Order source "xqpark" shows the xq rows and the indoor/outdoor suffix, and service
 * type "help" replaces the passenger-count row with the return flight number row.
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
 *订单详情
 */
public class OrderInfoExpectParkFragment extends Fragment{

    private SelfOrderDetailsBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info_park, container, false);
        initView(view);
        return view;

    }

    private void initView(View view) {
        TextView tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
        TextView tv_car_info = (TextView) view.findViewById(R.id.tv_car_info);
        TextView tv_park_time = (TextView) view.findViewById(R.id.tv_park_time);
        TextView tv_go_terminal = (TextView) view.findViewById(R.id.tv_go_terminal);
        TextView tv_expect_pick_time = (TextView) view.findViewById(R.id.tv_expect_pick_time);
        TextView tv_together = (TextView) view.findViewById(R.id.tv_together);
        TextView tv_source_type = (TextView) view.findViewById(R.id.tv_source_type);
        TextView tv_back_terminal = (TextView) view.findViewById(R.id.tv_back_terminal);
        TextView tv_xq = (TextView) view.findViewById(R.id.tv_xq);
        TextView tv_xq_payment = (TextView) view.findViewById(R.id.tv_xq_payment);

        View xiaoqiang_view = view.findViewById(R.id.xiaoqiang_view);

        LinearLayout ll_carno = (LinearLayout) view.findViewById(R.id.ll_carno);
        TextView tv_back_carno = (TextView) view.findViewById(R.id.tv_back_carno);
        LinearLayout ll_together = (LinearLayout) view.findViewById(R.id.ll_together);

        LinearLayout ll_xq = (LinearLayout) view.findViewById(R.id.ll_xq);
        LinearLayout ll_xq_payment = (LinearLayout) view.findViewById(R.id.ll_xq_payment);


        // Without arguments nothing is filled, and the views keep their layout defaults.
        Bundle bundle=getArguments();
        if (bundle!=null){
            bean=(SelfOrderDetailsBean)bundle.getSerializable("bean");

            SelfOrderDetailsBean.DataBean.OrderBean order = bean.getData().getOrder();    //订单信息

            // Each option bean holds a map from a stored ID or code to its display name, and the
            // lookups below go through these maps.
            SelfOrderDetailsBean.DataBean.OrderBean.TerminalOptionBean terminal = bean.getData().getOrder().getTerminal_option();  //航站楼信息
            SelfOrderDetailsBean.DataBean.OrderBean.ParkOptionBean park = bean.getData().getOrder().getPark_option();    //停车场信息

            SelfOrderDetailsBean.DataBean.OrderBean.ServiceTypeOption serviceType = bean.getData().getOrder().getServiceType();    //服务类型
            SelfOrderDetailsBean.DataBean.OrderBean.SourceOptionBean sourceOptionBean = bean.getData().getOrder().getSource_option();   //来源信息

            String yearCard;    //是否年卡
            // Each suffix starts with " / " or is empty, so the suffixes can be appended in order
            // after the type name.
            if (bean.getData().getOrder().getIs_year_card()) {
                yearCard = " / 年卡";
            } else {
                yearCard = "";
            }

            //是否小区订单
            String carNumber;
            // For source "xqpark" with a park car number of 2, this gives " / 2辆车"; any other
            // source adds nothing.
            if (bean.getData().getOrder().getOrder_source().equals("xqpark")) {
                carNumber = " / " + bean.getData().getOrder().getPark_car_number() + "辆车";
            } else {
                carNumber = "";
            }


            String orderSource;
            if (order.getXq_order_source().equals("")) {    //如果小区的下级来源为空，那就不用显示，否则显示000(000)
                orderSource = " / " + sourceOptionBean.getMaps().get(order.getOrder_source());
            } else {
                orderSource = " / " + sourceOptionBean.getMaps().get(order.getOrder_source()) + "(" + order.getXq_order_source() + ")";
            }

            // Example: type name A, source name B, a year card, and "xqpark" with 2 cars gives "A
            // / B / 年卡 / 2辆车".
            tv_service_type.setText(serviceType.getMaps().get(order.getService_type()) + orderSource + yearCard + carNumber);//类型名称 / 订单来源 / 是否年卡 / 下单的小区订单主数量
            String time = order.getPlan_park_time();
            // A value longer than 16 characters keeps only its first 16, so a 19-character time
            // loses its last 3; shorter values are shown unchanged.
            if (time.length() > 16) {
                time = time.substring(0, 16);
            }
            tv_park_time.setText(time);

            String isDoor;
            if (bean.getData().getOrder().getOrder_source().equals("xqpark")) {
                // is_indoor "0" adds "(室内)" and "1" adds "(室外)"; other values add nothing. Orders
                // that are not "xqpark" get no suffix, and their three xq views are GONE.
                if (bean.getData().getOrder().getIs_indoor().equals("0")) {
                    isDoor = " /(室内)";
                } else if (bean.getData().getOrder().getIs_indoor().equals("1")) {
                    isDoor = " /(室外)";
                } else {
                    isDoor = "";
                }
                ll_xq.setVisibility(View.VISIBLE);
                ll_xq_payment.setVisibility(View.VISIBLE);
                xiaoqiang_view.setVisibility(View.VISIBLE);
            } else {
                isDoor = "";
                ll_xq.setVisibility(View.GONE);
                ll_xq_payment.setVisibility(View.GONE);
                xiaoqiang_view.setVisibility(View.GONE);
            }

            String parkStr = "";
            // A park ID missing from the map leaves parkStr empty rather than setting a null
            // lookup result.
            if (park.getMaps().get(order.getPark_id()) != null) {
                parkStr = park.getMaps().get(order.getPark_id());
            }
            tv_car_info.setText(parkStr + isDoor);    //停车场名称 /室内or室外：



            String terminalStr = "";
            if (terminal.getMaps().get(order.getLeave_terminal_id()) != null) {
                terminalStr = terminal.getMaps().get(order.getLeave_terminal_id());
            }
            tv_go_terminal.setText(terminalStr);    //出发航站楼

            // A pick time containing "0000" shows as blank; any other pick time shows its first 16
            // characters.
            if (order.getPlan_pick_time().contains("0000")) {
                tv_expect_pick_time.setText("");
            } else {
                tv_expect_pick_time.setText(order.getPlan_pick_time().substring(0, 16));
            }

            tv_together.setText(order.getLeave_passenger_number() + " 人");

            String backTerminal = "";
            if (terminal.getMaps().get(order.getBack_terminal_id()) != null) {
                backTerminal = terminal.getMaps().get(order.getBack_terminal_id());
            }
            tv_back_terminal.setText(backTerminal);    //返回航站楼

            // A zero prepay amount shows as "0"; any other amount is divided by 100 before it is
            // displayed.
            if (bean.getData().getOrder().getChargeBean().getXqpark_prepay_money() == 0) {
                tv_xq.setText("0");
            } else {
                tv_xq.setText(String.valueOf(bean.getData().getOrder().getChargeBean().getXqpark_prepay_money() / 100));
            }

            // An empty or null pay detail leaves the view's current text as it is.
            if (!TextUtils.isEmpty(bean.getData().getOrder().getXq_pay_detail())) {
                tv_xq_payment.setText(bean.getData().getOrder().getXq_pay_detail());
            }


            // Orders of type "help" show the return flight number row and hide the passenger row;
            // all other types do the reverse.
            if (bean.getData().getOrder().getService_type().equals("help")) {//需要显示航班号
                ll_carno.setVisibility(View.VISIBLE);
                tv_back_carno.setText(bean.getData().getOrder().getBack_flight_no());
                ll_together.setVisibility(View.GONE);
            } else {
                ll_carno.setVisibility(View.GONE);
                ll_together.setVisibility(View.VISIBLE);
            }

        }
    }



}
