/*
 * Tests that a message sent from the SMS screen of order 204 shows the order's details and reaches
 * the server addressed to the order's contact.
 */
package com.ixletec.client.activity;

import com.ixletec.client.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SelfSMSActivityTest extends SelfOrderTestCase {

    @Test
    public void aMessageGoesToTheContactOfTheOrder() throws Exception {
        SelfOrderInfoActivity info = order("204");
        click(info, R.id.btn_sms);
        SelfSMSActivity sms = follow(info, SelfSMSActivity.class);
        assertEquals("S20261201204", text(sms, R.id.tv_sms_order));
        assertEquals("取车", text(sms, R.id.tv_sms_state));
        assertEquals("13700000004", text(sms, R.id.tv_get_phone));
        assertEquals("代客泊车", text(sms, R.id.tv_sms_stop_station));
        assertEquals("预约取车时间：", text(sms, R.id.text_park_time));
        assertEquals("首都T2航站楼", text(sms, R.id.tv_sms_terminal));

        // An empty message is refused with a toast. After text is typed, sending finishes the
        // screen, and the server records the phone, order id and message.
        click(sms, R.id.btn_sms_send);
        assertEquals("输入不能为空", latestToast());
        type(sms, R.id.et_sms_input, "您的车已备好，请到T2停车场取车");
        click(sms, R.id.btn_sms_send);
        waitUntil(sms::isFinishing);
        assertEquals("发送成功", latestToast());
        JSONObject sent = server.getState().getJSONArray("sms").getJSONObject(0);
        assertEquals("13700000004", sent.getString("phone"));
        assertEquals("204", sent.getString("order_id"));
        assertEquals("您的车已备好，请到T2停车场取车", sent.getString("message"));
    }
}
