/*
 * Shows the read-only details of one order, fetched with the child token, and on leaving hands
 * back the two filter values it was started with. onCreate reads orderID and the filters from the
 * intent and requests the details. requestSuccess parses the response into the bean field, and
 * initDrawView fills the layout from it. Codes in the order, such as service type, park and
 * terminal ids, become labels through maps that arrive in the same response. Every exit goes
 * through back(), so the caller gets RESULT_OK with its filters.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.Constants;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.popup.PayDetailed;
import com.ixletec.client.view.TitleBar;

import java.util.List;

import org.json.JSONObject;

public class FinshOrderActivity extends BaseActivity implements ModelHandler {

    private String orderID;
    private SelfOrderDetailsBean bean;
    private SelfPendingModel selfPendingModel;
    /**
     * Filter values passed in by the caller and returned unchanged by back(), so the caller can
     * restore its selection; nothing else here reads them.
     */
    private String selectServcieType;
    private String selectRadioStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finsh_order, R.layout.title_back_progress);
        new TitleBar(this).setTitle("订单详情").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        orderID = getIntent().getStringExtra("orderID");
        selectServcieType = getIntent().getStringExtra("selectServcieType");
        selectRadioStatus = getIntent().getStringExtra("selectRadioStatus");
        // An empty bean keeps the field non-null until the details response replaces it.
        bean = new SelfOrderDetailsBean();

        selfPendingModel = new SelfPendingModel(this);
        // Details arrive as SEND_HANDLER_DETAILS. PUT_MESSAGE_SUBMIT only leaves through back().
        selfPendingModel.sendDetails(orderID, getChildToken(), this);
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        if (jsonObject != null) {
            switch (passId) {
                case SelfPendingModel.SEND_HANDLER_DETAILS:
                    Log.i("", jsonObject.toString());
                    bean = new SelfOrderDetailsBean();
                    bean.parse(jsonObject);
                    initDrawView();
                    break;
                case SelfPendingModel.PUT_MESSAGE_SUBMIT:
                    back();
                    break;
            }
        }
    }

    private void initDrawView() {
        // Reads the order and its option maps once; the maps turn stored codes into display text
        // below.
        final SelfOrderDetailsBean.DataBean.OrderBean orderBean = bean.getData().getOrder();
        SelfOrderDetailsBean.DataBean.OrderBean.ServiceTypeOption servicTypeMap = orderBean.getServiceType();
        SelfOrderDetailsBean.DataBean.OrderBean.ParkOptionBean parkMap = orderBean.getPark_option();
        SelfOrderDetailsBean.DataBean.OrderBean.TerminalOptionBean terminalMap = orderBean.getTerminal_option();
        SelfOrderDetailsBean.DataBean.OrderBean.SourceOptionBean sourceTpe = orderBean.getSource_option();

        TextView tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_number.setText(orderBean.getOrder_no());
        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        // A "finish" order status shows the completed label; any other status shows the text
        // getState gives for order_state.
        if (orderBean.getOrder_status().equals("finish")) {
            tv_state.setText("已完成");
        } else {
            tv_state.setText(getState(orderBean.getOrder_state()));
        }
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(orderBean.getContact_name() + " " + orderBean.getContact_phone());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(orderBean.getContact_phone());
            }
        });
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setText(orderBean.getCar_license_no() + " " + orderBean.getCar_brand() + " " + orderBean.getCar_color());
        TextView tv_source_type = (TextView) findViewById(R.id.tv_source_type);
        if (orderBean.getXq_order_source().equals("")) {
            // With no external source, only the mapped order source is shown in brackets; with
            // one, both are joined by "/". A code missing from the map gives null, which string
            // concatenation prints as "null".
            tv_source_type.setText("(" + sourceTpe.getMaps().get(orderBean.getOrder_source()) + ")");
        } else {
            tv_source_type.setText("(" + sourceTpe.getMaps().get(orderBean.getOrder_source()) + "/" + orderBean.getXq_order_source() + ")");
        }
        TextView tv_service_type = (TextView) findViewById(R.id.tv_service_type);
        tv_service_type.setText(servicTypeMap.getMaps().get(orderBean.getService_type()));
        TextView tv_park_chang = (TextView) findViewById(R.id.tv_park_chang);
        tv_park_chang.setText(parkMap.getMaps().get(orderBean.getPark_id()));
        TextView tv_park_time = (TextView) findViewById(R.id.tv_park_time);
        tv_park_time.setText(orderBean.getActual_park_time());
        TextView tv_go_terminal = (TextView) findViewById(R.id.tv_go_terminal);
        tv_go_terminal.setText(terminalMap.getMaps().get(orderBean.getLeave_terminal_id()));
        TextView tv_expect_pick_time = (TextView) findViewById(R.id.tv_expect_pick_time);
        tv_expect_pick_time.setText(orderBean.getActual_pick_time());
        TextView tv_back_terminal = (TextView) findViewById(R.id.tv_back_terminal);
        tv_back_terminal.setText(terminalMap.getMaps().get(orderBean.getBack_terminal_id()));
        TextView tv_back_flight = (TextView) findViewById(R.id.tv_back_flight);
        tv_back_flight.setText(orderBean.getBack_flight_no());
        TextView tv_together = (TextView) findViewById(R.id.tv_together);
        tv_together.setText(orderBean.getLeave_passenger_number());
        TextView tv_park_location = (TextView) findViewById(R.id.tv_park_location);
        tv_park_location.setText(orderBean.getPark_place());
        TextView car_remark = (TextView) findViewById(R.id.car_remark);
        car_remark.setText(orderBean.getManager_remark());
        TextView money_remark = (TextView) findViewById(R.id.money_remark);
        money_remark.setText(orderBean.getFee_remark());
        TextView tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        // The price is an int divided with integer division, so 12345 shows as "￥123" and any
        // remainder below 100 is dropped.
        int money = bean.getData().getOrder().getChargeBean().getAfter_discount_total_price() / 100;
        tv_order_money.setText("￥" + money);

        TextView tv_money_desc = (TextView) findViewById(R.id.tv_money_desc);
        tv_money_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the bean field at click time, so the popup gets the details
                // from the latest response.
                PayDetailed payDetailed = new PayDetailed(FinshOrderActivity.this, bean);
                payDetailed.showPopupWindow(v);
            }
        });

        LinearLayout ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        RelativeLayout rl_single = (RelativeLayout) findViewById(R.id.rl_single);
        // The photo row is hidden for "self", shown for "help", and left as in the layout for any
        // other service type.
        if (orderBean.getService_type().equals("self")) {
            ll_photo.setVisibility(View.GONE);
        }
        if (orderBean.getService_type().equals("help")) {
            ll_photo.setVisibility(View.VISIBLE);
            ImageView[] imageViews = new ImageView[]{(ImageView) findViewById(R.id.img_upload_1),
                    (ImageView) findViewById(R.id.img_upload_2),
                    (ImageView) findViewById(R.id.img_upload_3)};
            List<SelfOrderDetailsBean.DataBean.OrderBean.PhotoBan> list = bean.getData().getOrder().getPhotoBan();
            if (list != null) {
                // Loads at most three photos, one per image view by index, and skips any further
                // entries. A null entry hides the whole photo row even if earlier photos were
                // already loaded.
                for (int i = 0; i < bean.getData().getOrder().getPhotoBan().size(); i++) {
                    SelfOrderDetailsBean.DataBean.OrderBean.PhotoBan photoBan = list.get(i);
                    if (photoBan != null) {
                        if (i < 3) {
                            selfPendingModel.getImageView(Constants.IMAGE_ADDRESS + photoBan.getName(), imageViews[i]);
                        }
                    } else {
                        ll_photo.setVisibility(View.GONE);
                    }
                }
            }
        }

        // This runs after the photo logic, so an order not in "finish" status hides the photo row
        // and rl_single whatever its service type.
        if (!bean.getData().getOrder().getOrder_status().equals("finish")) {
            ll_photo.setVisibility(View.GONE);
            rl_single.setVisibility(View.GONE);
        }

        LinearLayout ll_pc_layout = (LinearLayout) findViewById(R.id.ll_pc_layout);
        TextView tv_pc_name = (TextView) findViewById(R.id.tv_pc_name);
        TextView tv_pc_remark = (TextView) findViewById(R.id.tv_pc_remark);
        // For "pc_distributor" orders, the payment list is scanned in order and the last "alipay"
        // or "monthly" entry sets the remark. Other pay methods leave the text unchanged.
        if (orderBean.getOrder_source().equals("pc_distributor")) {
            ll_pc_layout.setVisibility(View.VISIBLE);
            if (orderBean.getPaymentBeenList() != null) {
                for (int i = 0; i < orderBean.getPaymentBeenList().size(); i++) {
                    if (orderBean.getPaymentBeenList().get(i).getPay_method().equals("alipay"))
                        tv_pc_remark.setText("(" + orderBean.getPc_distributor_name() + ")" + "支付宝支付");
                    if (orderBean.getPaymentBeenList().get(i).getPay_method().equals("monthly"))
                        tv_pc_remark.setText("(" + orderBean.getPc_distributor_name() + ")" + "月度结算,不向用户收费");
                }
            }
        }

        LinearLayout ll_indoor = (LinearLayout) findViewById(R.id.ll_indoor);
        TextView tv_is_indoor = (TextView) findViewById(R.id.tv_is_indoor);
        // The indoor row shows only for "xqpark" orders. There, "0" gives the indoor label, "1"
        // the outdoor label and any other value an empty one.
        if (!bean.getData().getOrder().getOrder_source().equals("xqpark")) {
            ll_indoor.setVisibility(View.GONE);
            tv_is_indoor.setText("");
        } else {
            ll_indoor.setVisibility(View.VISIBLE);
            String isdoor = "";
            if (bean.getData().getOrder().getIs_indoor().equals("0")) {
                isdoor = "(室内)";
            } else if (bean.getData().getOrder().getIs_indoor().equals("1")) {
                isdoor = "(室外)";
            }
            tv_is_indoor.setText(isdoor);
        }


        TextView tv_is_year_card = (TextView) findViewById(R.id.tv_is_year_card);
        TextView tv_park_car_number = (TextView) findViewById(R.id.tv_park_car_number);
        tv_is_year_card.setText(orderBean.getIs_year_card() ? "(年卡)" : "");
        // An empty car count leaves the view's text as set in the layout.
        if (!orderBean.getPark_car_number().equals("")) {
            tv_park_car_number.setText(orderBean.getPark_car_number() + "辆车");
        }

        TextView tv_park_day = (TextView) findViewById(R.id.tv_park_day);
        tv_park_day.setText(orderBean.getpark_day() + "天");

        TextView tv_plane_park_time = (TextView) findViewById(R.id.tv_plane_park_time);
        tv_plane_park_time.setText(orderBean.getPlan_park_time());

        TextView tv_plane_pick_time = (TextView) findViewById(R.id.tv_plane_pick_time);
        tv_plane_pick_time.setText(orderBean.getPlan_pick_time());

    }

    /**
     * "cancel" and "hang" get their own labels; any other state, including an unknown one, shows
     * the closed label.
     */
    private String getState(String order_state) {
        return order_state.equals("cancel") ? "取消" : order_state.equals("hang") ? "挂起" : "关闭";
    }

    /**
     * Sends the system back key through back(), so the result is set the same way as with the
     * title button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returns the caller's filters with RESULT_OK and closes the screen; setResult must come
     * before finish for the caller to receive it.
     */
    private void back() {
        Intent in = new Intent();
        in.putExtra("selectServcieType", selectServcieType);
        in.putExtra("selectRadioStatus", selectRadioStatus);
        setResult(RESULT_OK, in);
        finish();
    }
}
