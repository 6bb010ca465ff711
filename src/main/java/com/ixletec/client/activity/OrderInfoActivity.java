/*
 * Shows one order's details. onCreate binds the views, reads the order id from the launching
 * intent and asks QuickOrderModel for that record, passing this activity as the handler.
 * requestSuccess then parses the reply into an OrderRecordDetailBean and hands it to initDrawUI to
 * fill the text views. initUI must run before the request so the views exist when a reply is
 * drawn. A null reply, a non-zero error or missing data leaves the layout as inflated.
 */
package com.ixletec.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletec.client.BaseActivity;
import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.bean.OrderRecordDetailBean;
import com.ixletec.client.model.QuickOrderModel;
import com.ixletec.client.view.TitleBar;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity implements ModelHandler {

    private TextView tv_order_info_data, tv_order_info_state, tv_order_info_phone, tv_order_info_car_number,
            tv_order_info_stopcarstion, tv_order_info_expect_park_time, tv_order_info_expect_pick_time;

    private QuickOrderModel quickOrderModel;
    private final int GET_MESSGAE_INFO = 1;
    private String orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info, R.layout.title_back_progress);
        // The back arrow finishes only this screen, returning to whichever screen started it.
        new TitleBar(this).setTitle("订单详情").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderInfoActivity.this.finish();
            }
        });
        quickOrderModel = new QuickOrderModel(this);
        initUI();

        //请求详情
        orderID = getIntent().getStringExtra("order_id");
        // If the launcher set no "order_id" extra, getStringExtra yields null and that null is
        // what gets sent with the request.
        quickOrderModel.sendMessageRecordDetail(orderID, getChildToken(), this);
    }

    private void initUI() {
        tv_order_info_data = findViewById(R.id.tv_order_info_data);
        tv_order_info_state = findViewById(R.id.tv_order_info_state);
        tv_order_info_phone = findViewById(R.id.tv_order_info_phone);
        tv_order_info_car_number = findViewById(R.id.tv_order_info_car_number);
        tv_order_info_stopcarstion = findViewById(R.id.tv_order_info_stopcarstion);
        tv_order_info_expect_park_time = findViewById(R.id.tv_order_info_expect_park_time);
        tv_order_info_expect_pick_time = findViewById(R.id.tv_order_info_expect_pick_time);
    }

    private void initDrawUI(OrderRecordDetailBean orderRecordBeen) {
        OrderRecordDetailBean.DataBean date = orderRecordBeen.getData();
        tv_order_info_data.setText(date.getCreate_time());
        // Only the exact status "finish" shows as completed (已完成); any other value, such as an
        // unexpected status string, shows as in progress (进行中).
        tv_order_info_state.setText(date.getOrder_status().equals("finish")?"已完成":"进行中");
        // Name and phone are joined by two spaces, so a name A and phone B display as "A  B".
        tv_order_info_phone.setText(date.getContact_name()+"  "+date.getContact_phone());
        tv_order_info_car_number.setText(date.getCar_license_no());
        tv_order_info_stopcarstion.setText(date.getService_type());
        tv_order_info_expect_park_time.setText(date.getPlan_park_time());
        // A plan pick time containing "0000-00-00" is treated as not set and shown blank instead
        // of the raw value.
        if (date.getPlan_pick_time().contains("0000-00-00")){
            tv_order_info_expect_pick_time.setText("");
        }else {
            tv_order_info_expect_pick_time.setText(date.getPlan_pick_time());
        }
    }

    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {
        // passId is not checked because this screen sends only the one detail request.
        if (jsonObject != null) {
            OrderRecordDetailBean orderRecordBeen = new OrderRecordDetailBean();
            orderRecordBeen.parse(jsonObject);
            if (orderRecordBeen.getError() == 0) {
                if (orderRecordBeen.getData() != null) {
                    initDrawUI(orderRecordBeen);
                }
            }
        }
    }

}
