package com.ixletec.client.activity;

import android.view.View;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.json.JSONObject;
import org.junit.Test;

import static com.ixletec.client.activity.DisposeOrderActivityTest.open;
import static com.ixletec.client.activity.DisposeOrderActivityTest.orders;
import static com.ixletec.client.activity.ParkingActivityTest.pickStaff;
import static com.ixletec.client.activity.ParkingActivityTest.step;
import static com.ixletec.client.activity.ParkingActivityTest.takePhoto;
import static org.junit.Assert.assertEquals;

public class PickActivityTest extends AppTestCase {

    @Test
    public void returnsACarStepByStepShowingItsCharges() throws Exception {
        PickActivity pick = open(orders(true), "105", PickActivity.class);
        waitUntil(() -> text(pick, R.id.btn_take_subit).equals("联系车主"));
        assertEquals("陈女士  女", text(pick, R.id.tv_take_name));
        assertEquals("90.00", text(pick, R.id.tv_money));
        assertEquals("XC0099   -10.00", text(pick, R.id.tv_coupon));
        assertEquals("30.00", text(pick, R.id.tv_online_card));
        assertEquals("20.00", text(pick, R.id.ferry_car_money));
        assertEquals("加急取车", text(pick, R.id.fee_notes));
        assertEquals("预约取车时间：", text(pick, R.id.shji_park));

        step(pick, R.id.btn_take_subit, "确认取车");
        click(pick, R.id.btn_take_subit);
        pickStaff(0);
        answerDialog(true);
        waitUntil(() -> text(pick, R.id.btn_take_subit).equals("确认交车"));
        assertEquals("实际取车时间：", text(pick, R.id.shji_park));
        assertEquals("实际停车天数：", text(pick, R.id.tv_data_park_pick));
        assertEquals("50.00", text(pick, R.id.tv_wait_pay));
        assertEquals(View.VISIBLE, pick.findViewById(R.id.wait_layout).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.layout_ui_take_btn).getVisibility());

        step(pick, R.id.btn_take_subit, "交车完成");
        click(pick, R.id.btn_take_subit);
        assertEquals("请添加取车存证", latestToast());
        takePhoto(pick, R.id.img1_upload);
        click(pick, R.id.btn_take_subit);
        answerDialog(true);
        waitUntil(() -> pick.findViewById(R.id.btn_take_subit).getVisibility() == View.GONE);

        JSONObject task = server.task("self", "105");
        assertEquals(9, task.getInt("service_status"));
        assertEquals("1", task.getString("staff_id"));
        assertEquals(1, task.getJSONArray("photos").length());
    }
}
