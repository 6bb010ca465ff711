/*
 * Fills a read-only order summary from the SelfOrderDetailsBean passed in the arguments under
 * "bean". onCreateView inflates the layout, and initView looks up each field and builds display
 * strings from the order. The lookup maps on the terminal, park, service-type and source option
 * beans turn stored ids into names. Whether the order source is "xqpark" and whether the service
 * type is "help" decide which rows are shown. Without arguments, every view keeps what the layout
 * gives it.
 */
package com.ixletec.client.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
 * 预期接机
 */
public class OrderInfoExpectPickFragment extends Fragment {

    /**
     * Set only from the arguments in initView and not read anywhere else in this class.
     */
    private SelfOrderDetailsBean bean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info_expect_pick,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_service_type = view.findViewById(R.id.tv_service_type);
        TextView tv_car_info = view.findViewById(R.id.tv_car_info);
        TextView tv_park_time = view.findViewById(R.id.tv_park_time);
        TextView tv_back_terminal = view.findViewById(R.id.tv_back_terminal);
        TextView tv_expect_pick_time = view.findViewById(R.id.tv_expect_pick_time);
        TextView tv_together = view.findViewById(R.id.tv_together);
        TextView tv_park_location = view.findViewById(R.id.tv_park_location);
        TextView tv_xq = view.findViewById(R.id.tv_xq);
        LinearLayout ll_carno = view.findViewById(R.id.ll_carno);
        TextView tv_back_carno = view.findViewById(R.id.tv_back_carno);
        LinearLayout ll_together = view.findViewById(R.id.ll_together);
        LinearLayout ll_xq = view.findViewById(R.id.ll_xq);
        TextView tv_go_termial = view.findViewById(R.id.tv_go_termial);
        LinearLayout ll_park_location = view.findViewById(R.id.ll_park_location);
        TextView tv_xq_peyment = view.findViewById(R.id.tv_xq_peyment);
        LinearLayout ll_xq_payment = view.findViewById(R.id.ll_xq_payment);
        View xq_view_space = view.findViewById(R.id.xq_view_space);
        // A null bundle skips all of the filling below, so each view keeps its layout text and
        // visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (SelfOrderDetailsBean) bundle.getSerializable("bean");
            SelfOrderDetailsBean.DataBean.OrderBean order;
            SelfOrderDetailsBean.DataBean.OrderBean.TerminalOptionBean terminal;
            SelfOrderDetailsBean.DataBean.OrderBean.ParkOptionBean park ;
            SelfOrderDetailsBean.DataBean.OrderBean.ServiceTypeOption serviceType;
            SelfOrderDetailsBean.DataBean.OrderBean.SourceOptionBean sourceOptionBean;
            // Every getter chain below needs data, order and the four option beans to be non-null;
            // each option bean's getMaps() is an id-to-name lookup.
            order = bean.getData().getOrder();
            terminal = bean.getData().getOrder().getTerminal_option();
            park = bean.getData().getOrder().getPark_option();
            serviceType = bean.getData().getOrder().getServiceType();
            sourceOptionBean = bean.getData().getOrder().getSource_option();
            // The service-type line joins up to five parts: the service name, " / " plus the
            // source name, an optional "(xq source)", " / 年卡" for a year card and " / N辆车" for
            // xqpark orders. For example, a non-xqpark year-card order with service name S, source
            // name R and an empty xq source shows "S / R / 年卡".
            String is_year_card = "";
            if (bean.getData().getOrder().getIs_year_card()) {
                is_year_card = " / 年卡";
            }
            String carNumber = "";
            if (bean.getData().getOrder().getOrder_source().equals("xqpark")){
                carNumber = " / "+bean.getData().getOrder().getPark_car_number()+"辆车";
            }
            String orderSource = " / " + sourceOptionBean.getMaps().get(order.getOrder_source());
            if (order.getXq_order_source().equals("")){
                orderSource += "";
            }else{
                orderSource += "(" + order.getXq_order_source()+ ")";
            }
            tv_service_type.setText(serviceType.getMaps().get(order.getService_type()) + orderSource + is_year_card + carNumber);

            // The indoor suffix is set only for xqpark orders: "0" adds " /(室内)", "1" adds "
            // /(室外)", and any other value adds nothing.
            String indoor = "";
            // The three xq rows (prepay, payment detail and the spacer) are shown only for xqpark
            // orders and hidden otherwise.
            if (!bean.getData().getOrder().getOrder_source().equals("xqpark")){
                ll_xq.setVisibility(View.GONE);
                ll_xq_payment.setVisibility(View.GONE);
                xq_view_space.setVisibility(View.GONE);

            }else {
                if (bean.getData().getOrder().getIs_indoor().equals("0")){
                    indoor = " /(室内)";
                }else if (bean.getData().getOrder().getIs_indoor().equals("1")){
                    indoor = " /(室外)";
                }
                ll_xq.setVisibility(View.VISIBLE);
                ll_xq_payment.setVisibility(View.VISIBLE);
                xq_view_space.setVisibility(View.VISIBLE);
            }
            String parkName = "";
            // A park_id missing from the map leaves the park name empty.
            if (park.getMaps().get(order.getPark_id())!=null){
                parkName = park.getMaps().get(order.getPark_id());
            }
            tv_car_info.setText(parkName+indoor);
            // Only the first 16 characters are kept, which for a "yyyy-MM-dd HH:mm:ss" value drops
            // the seconds. A value holding "0000", such as "0000-00-00 00:00", is shown as blank.
            String parkTime = order.getPlan_pick_time();
            if (parkTime.length()>16) parkTime = parkTime.substring(0,16);
            if (parkTime.contains("0000")){
                tv_park_time.setText("");
            }else{
                tv_park_time.setText(parkTime);
            }

            // The return and departure terminal ids use the same terminal map, and an id with no
            // entry leaves its field empty.
            String backTerminalName = "";
            if (terminal.getMaps().get(order.getBack_terminal_id())!=null){
                backTerminalName = terminal.getMaps().get(order.getBack_terminal_id());
            }
            tv_back_terminal.setText(backTerminalName);
            String goterminalName = "";
            if (terminal.getMaps().get(order.getLeave_terminal_id())!=null){
                goterminalName = terminal.getMaps().get(order.getLeave_terminal_id());
            }
            tv_go_termial.setText(goterminalName);
            // The actual park time is cut to 16 characters in the same way, but it is shown even
            // when it holds zeros.
            String pickTime = order.getActual_park_time();
            if (pickTime.length()>16) pickTime = pickTime.substring(0,16);
            tv_expect_pick_time.setText(pickTime);
            // The passenger count is shown followed by " 人".
            tv_together.setText(order.getLeave_passenger_number()+" 人");
            tv_park_location.setText(order.getPark_place());
            // A zero prepay shows "0"; any other amount is shown divided by 100.
            if (bean.getData().getOrder().getChargeBean().getXqpark_prepay_money() == 0) {
                tv_xq.setText("0");
            } else {
                tv_xq.setText(String.valueOf(bean.getData().getOrder().getChargeBean().getXqpark_prepay_money()/100));
            }

            // An empty payment detail leaves the layout's own text in place.
            if (!TextUtils.isEmpty(bean.getData().getOrder().getXq_pay_detail())){
                tv_xq_peyment.setText(bean.getData().getOrder().getXq_pay_detail());
            }
            // A "help" order shows the return flight number and the park location and hides the
            // passenger row. Every other service type shows the passenger row and hides the other
            // two.
            if (bean.getData().getOrder().getService_type().equals("help")){
                ll_carno.setVisibility(View.VISIBLE);
                tv_back_carno.setText(bean.getData().getOrder().getBack_flight_no());
                ll_together.setVisibility(View.GONE);
                ll_park_location.setVisibility(View.VISIBLE);
            }else{
                ll_carno.setVisibility(View.GONE);
                ll_together.setVisibility(View.VISIBLE);
                ll_park_location.setVisibility(View.GONE);
            }

        }

    }
}
