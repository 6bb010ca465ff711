/*
 * Shows one self-service order's details and sends a typed text message to its contact phone.
 * onCreate reads the order from the "bean" extra, binds the views in initUI and fills them in
 * initDrawUI. The send button posts the order id, contact phone and text to the "message"
 * endpoint. canSend blocks repeat sends until a failure reopens it, and a reply with error 0
 * closes the screen.
 */
package com.ixletec.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixletec.client.BaseActivity;
import com.ixletec.client.R;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfSMSActivity extends BaseActivity {

    private SelfOrderDetailsBean bean;
    private EditText et_sms_input;
    private Button btn_sms_send;
    private TextView tv_sms_order;
    private TextView tv_sms_state;
    private TextView tv_sms_name;
    private TextView tv_get_phone;
    private TextView tv_sms_info1;
    private TextView tv_sms_info2;
    private TextView tv_sms_info3;
    private TextView tv_sms_stop_station;
    private TextView tv_sms_stop_station_three;
    private TextView tv_sms_data;
    private TextView tv_sms_car_station;
    private TextView tv_sms_terminal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_sms, R.layout.title_back_progress);
        new TitleBar(this).setTitle("发送短信").setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                finish();
			}
		});

        // The order arrives as a serialized SelfOrderDetailsBean under "bean". It is kept for
        // initSendMessage, which reads the id and contact phone from it.
        bean = (SelfOrderDetailsBean) getIntent().getSerializableExtra("bean");

        // initUI has to run before initDrawUI, which writes into the views that initUI looks up.
        initUI();
        initDrawUI(bean);
    }

    private void initDrawUI(SelfOrderDetailsBean detailsBean) {
        SelfOrderDetailsBean.DataBean.OrderBean orderBean = detailsBean.getData().getOrder();
        tv_sms_order.setText(orderBean.getOrder_no());
        tv_sms_state.setText(getSelfParkStatus(orderBean.getOrder_status()));
        tv_sms_name.setText(orderBean.getContact_name());
        tv_get_phone.setText(orderBean.getContact_phone());
        tv_sms_info1.setText(orderBean.getCar_license_no());
        tv_sms_info2.setText(orderBean.getCar_brand());
        tv_sms_info3.setText(orderBean.getCar_color());
        // Service type, park and terminal names are looked up by id in the option maps carried by
        // the order, so the screen shows the mapped name rather than the raw id.
        tv_sms_stop_station.setText(orderBean.getServiceType().getMaps().get(orderBean.getService_type()));
        tv_sms_stop_station_three.setText("");

        TextView text_park_time = (TextView) findViewById(R.id.text_park_time);
        TextView tv_park_chang = (TextView) findViewById(R.id.tv_park_chang);
        TextView tv_terminal = (TextView) findViewById(R.id.tv_terminal);


        // park_appoint orders show the planned park time, the park lot and the leaving terminal.
        // Every other status shows the planned pick time, the same park_id lookup labelled as the
        // pickup place, and the return terminal.
        if (orderBean.getOrder_status().equals("park_appoint")) {
            text_park_time.setText("预约泊车时间：");
            tv_park_chang.setText("停车场：");
            tv_terminal.setText("出发航站楼：");

            tv_sms_data.setText(orderBean.getPlan_park_time());
            tv_sms_car_station.setText(orderBean.getPark_option().getMaps().get(orderBean.getPark_id()));
            tv_sms_terminal.setText(orderBean.getTerminal_option().getMaps().get(orderBean.getLeave_terminal_id()));
        } else {
            text_park_time.setText("预约取车时间：");
            tv_park_chang.setText("取车地点：");
            tv_terminal.setText("返回航站楼：");

            tv_sms_data.setText(orderBean.getPlan_pick_time());
            tv_sms_car_station.setText(orderBean.getPark_option().getMaps().get(orderBean.getPark_id()));
            tv_sms_terminal.setText(orderBean.getTerminal_option().getMaps().get(orderBean.getBack_terminal_id()));
        }

    }

    @Override
    protected String getSelfParkStatus(String status) {

        // Maps the status to a label. park_appoint and pick_appoint each get their own, pick_sure
        // and payment_sure share one, and any other status gives an empty string.
        return status.equals("park_appoint") ? "泊车" : status.equals("pick_appoint") ? "取车" : (status.equals("pick_sure") || status.equals("payment_sure")) ? "待支付" : "";
    }

    private void initUI() {
        et_sms_input = (EditText) findViewById(R.id.et_sms_input);
        btn_sms_send = (Button) findViewById(R.id.btn_sms_send);

        tv_sms_order = (TextView) findViewById(R.id.tv_sms_order);
        tv_sms_state = (TextView) findViewById(R.id.tv_sms_state);
        tv_sms_order = (TextView) findViewById(R.id.tv_sms_order);
        tv_sms_state = (TextView) findViewById(R.id.tv_sms_state);
        tv_sms_name = (TextView) findViewById(R.id.tv_sms_name);
        tv_sms_info1 = (TextView) findViewById(R.id.tv_sms_info1);
        tv_sms_info2 = (TextView) findViewById(R.id.tv_sms_info2);
        tv_sms_info3 = (TextView) findViewById(R.id.tv_sms_info3);
        tv_sms_stop_station = (TextView) findViewById(R.id.tv_sms_stop_station);
        tv_sms_stop_station_three = (TextView) findViewById(R.id.tv_sms_stop_station_three);
        tv_sms_data = (TextView) findViewById(R.id.tv_sms_data);
        tv_sms_car_station = (TextView) findViewById(R.id.tv_sms_car_station);
        tv_sms_terminal = (TextView) findViewById(R.id.tv_sms_terminal);
        tv_get_phone = (TextView) findViewById(R.id.tv_get_phone);

        btn_sms_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when the input is non-empty and no send is in flight. Empty input
                // shows a toast, and a tap while a send is pending does nothing.
                if (!TextUtils.isEmpty(et_sms_input.getText()) && canSend) {
                    // Cleared before the request, so a second tap before the reply cannot send
                    // twice.
                    canSend = false;
                    initSendMessage();
                } else if (TextUtils.isEmpty(et_sms_input.getText())) {
                    makeShortText(SelfSMSActivity.this, "输入不能为空");
                } else if (!canSend) {

                }
            }
        });
    }

    /**
     * Send gate shared by the button and the reply callbacks: true when idle, false from the tap
     * until a reply or failure.
     */
    boolean canSend = true;

    private void initSendMessage() {

        Map<String, String> maps = new HashMap<String, String>();
        // The phone number comes from the order, not from user input; only the message text is
        // typed.
        maps.put("order_id", bean.getData().getOrder().getId());
        maps.put("phone", bean.getData().getOrder().getContact_phone());
        maps.put("message", et_sms_input.getText().toString());

        sendJsonMessageForPOST("message", maps, getChildToken(), new SendResponseListener() {
            @Override
            public void success(JSONObject json) {
                int error = 0;
                try {
                    error = json.getInt("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success closes the screen without resetting canSend. A nonzero error reopens
                // sending and shows a retry toast.
                if (error == 0) {
                    makeShortText(SelfSMSActivity.this, "发送成功");
                    finish();
                } else {
                    canSend = true;
                    makeShortText(SelfSMSActivity.this, "内容不能为空，请重试");
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                // A network failure only reopens sending and shows nothing to the user.
                canSend = true;
            }
        });
    }
}
