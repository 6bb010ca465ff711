/*
 * Shows a summary of one order passed as "orderInfoBean" and sends a typed text message about it
 * through a POST to "message". initDrawUI picks contact or client fields depending on whether the
 * order's from value is "self", and the phone it shows is reused as the recipient. canSend blocks
 * a second send while one is pending and is reset on failure, while a success closes the screen.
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
import com.ixletec.client.bean.OrderInfoBean;
import com.ixletec.client.handler.SendResponseListener;
import com.ixletec.client.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSActivity extends BaseActivity {

    private EditText et_sms_input;
    private Button btn_sms_send;
    private TextView tv_sms_order, tv_sms_state, tv_sms_name, tv_sms_info1, tv_sms_info2, tv_sms_info3, tv_sms_stop_station, tv_sms_stop_station_three, tv_sms_data, tv_sms_car_station, tv_sms_terminal, tv_get_phone;
    /**
     * Must be present in the intent; initDrawUI and initSendMessage both read its data and basic
     * sections.
     */
    private OrderInfoBean orderInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms, R.layout.title_back_progress);
        new TitleBar(this).setTitle("发送短信").setLeftOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        orderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("orderInfoBean");
        initUI();
        initDrawUI(orderInfoBean);
    }

    private void initDrawUI(final OrderInfoBean orderInfoBean) {
        OrderInfoBean.DataBean.BasicBean basic = orderInfoBean.getData().getBasic();
        tv_sms_order.setText(basic.getOrder_no());
        tv_sms_state.setText(getParkState(basic.getService_status()));
        // For "self" orders the contact's name and phone are shown, and for any other source the
        // client's.
        if (orderInfoBean.getData().getBasic().getFrom().equals("self")) {
            tv_sms_name.setText(basic.getContact_name());
            tv_get_phone.setText(basic.getContact_phone());
        }else {
            tv_sms_name.setText(basic.getClient_name());
            tv_get_phone.setText(basic.getClient_phone());
        }
        tv_sms_info1.setText(basic.getLicense_no());
        // Brand and colour arrive as the text "null" when absent, and are shown as empty.
        tv_sms_info2.setText(basic.getCar_brand().equals("null") ? "" : basic.getCar_brand());
        tv_sms_info3.setText(basic.getCar_color().equals("null") ? "" : basic.getCar_color());
        tv_sms_stop_station.setText(getServiceType(basic.getService_type()));
        tv_sms_stop_station_three.setText(from(basic.getFrom()));
        tv_sms_data.setText(basic.getExpect_park_time());
        if (orderInfoBean.getData().getBasic().getFrom().equals("self")) {
            // A park id of "null" or "0" leaves the station field at its layout text; only "self"
            // orders show a station and terminal, and other orders get both blanked.
            if (basic.getPark_id().equals("null") || basic.getPark_id().equals("0")) {
            } else {
                tv_sms_car_station.setText(getParkID(basic.getPark_id()));
            }
            tv_sms_terminal.setText(getTerminal(basic.getOut_terminal_id()));
        }else {
            tv_sms_car_station.setText("");
            tv_sms_terminal.setText("");
        }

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
            public void onClick(View view) {
                // Sends only when the text is non-empty and no send is pending; a tap while a send
                // is pending does nothing.
                if (!TextUtils.isEmpty(et_sms_input.getText()) && canSend) {
                    canSend = false;
                    initSendMessage();
                }else if (TextUtils.isEmpty(et_sms_input.getText())) {
                    makeShortText(SMSActivity.this,"输入不能为空");
                }else if (!canSend) {

                }
            }
        });
    }

    /**
     * True while no send is in flight; it is cleared before the request and set back only on
     * failure, since a success closes the screen.
     */
    boolean canSend = true;

    private void initSendMessage() {
        Map<String , String> maps = new HashMap<String , String>();
        maps.put("order_id",orderInfoBean.getData().getBasic().getId());
        // The recipient is the phone the screen shows: the contact's for "self", else the client's.
        maps.put("phone",tv_get_phone.getText().toString());
        maps.put("message",et_sms_input.getText().toString());
        sendJsonMessageForPOST("message",maps,getChildToken(),new SendResponseListener() {
          @Override
          public void success(JSONObject json) {
            // error starts at 0, so a reply without a readable integer "error" counts as success.
            int error = 0;
            try {
              error = json.getInt("error");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            if (error == 0) {
              makeShortText(SMSActivity.this,"发送成功");
              finish();
            }   else {
              // allow the user to retry after a failed send
              canSend = true;
              makeShortText(SMSActivity.this,"内容不能为空，请重试");
            }
          }

          @Override
          public void error(VolleyError volleyError) {
            // A network failure re-enables sending without showing any message.
            canSend = true;
          }
        });
    }


}
