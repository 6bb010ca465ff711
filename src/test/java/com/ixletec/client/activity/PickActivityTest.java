/*
 * Walks the pickup screen through its steps for three orders, reusing the step, staff, photo and
 * early-tap helpers from the parking tests. Each test checks the labels the screen fills from the
 * order details and the status, staff and photos the server ends up storing.
 */
package com.ixletec.client.activity;

import android.view.View;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.json.JSONObject;
import org.junit.Test;

import static com.ixletec.client.activity.DisposeOrderActivityTest.open;
import static com.ixletec.client.activity.DisposeOrderActivityTest.orders;
import static com.ixletec.client.activity.ParkingActivityTest.cameraUri;
import static com.ixletec.client.activity.ParkingActivityTest.openAndTap;
import static com.ixletec.client.activity.ParkingActivityTest.pickStaff;
import static com.ixletec.client.activity.ParkingActivityTest.step;
import static com.ixletec.client.activity.ParkingActivityTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PickActivityTest extends AppTestCase {

    @Test
    public void returnsACarStepByStepShowingItsCharges() throws Exception {
        PickActivity pick = open(orders(true), "105", PickActivity.class);
        // Order 105 opens on the contact step; the button text is set only once the details have
        // arrived.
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
        // After the staff step, the time label switches from planned to actual pickup time, and
        // the pay section replaces the take buttons.
        assertEquals("实际取车时间：", text(pick, R.id.shji_park));
        assertEquals("实际停车天数：", text(pick, R.id.tv_data_park_pick));
        assertEquals("50.00", text(pick, R.id.tv_wait_pay));
        assertEquals(View.VISIBLE, pick.findViewById(R.id.wait_layout).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.layout_ui_take_btn).getVisibility());

        step(pick, R.id.btn_take_subit, "交车完成");
        click(pick, R.id.btn_take_subit);
        // The last step refuses to finish without a pickup photo, so the photo is taken after the
        // toast.
        assertEquals("请添加取车存证", latestToast());
        takePhoto(pick, R.id.img1_upload);
        click(pick, R.id.btn_take_subit);
        answerDialog(true);
        // The screen marks the order done by hiding the submit button rather than by finishing.
        waitUntil(() -> pick.findViewById(R.id.btn_take_subit).getVisibility() == View.GONE);

        JSONObject task = server.task("self", "105");
        // Status 9, and staff id "1" for row 0 of the staff popup.
        assertEquals(9, task.getInt("service_status"));
        assertEquals("1", task.getString("staff_id"));
        assertEquals(1, task.getJSONArray("photos").length());
    }

    @Test
    public void anOrderWithoutChargesIsShownOnceItsDetailsArriveAndTheButtonsWaitForThem() throws Exception {
        DisposeOrderActivity orders = orders(true);
        // The fees are set to null before the screen opens, so the first details reply already has
        // no charges.
        server.task("ly", "106").put("fees", JSONObject.NULL);
        PickActivity pick = openAndTap(orders, "106", PickActivity.class,
                R.id.btn_take_subit, R.id.btn_take_remark, R.id.btn_take_suspend, R.id.btn_take_sms);
        assertNull(shadowOf(pick).getNextStartedActivity());
        // Order 106 opens on the pickup confirm step, and the early tap on the submit button did
        // not move it on.
        waitUntil(() -> text(pick, R.id.btn_take_subit).equals("确认取车"));
        assertEquals("", text(pick, R.id.tv_money));
        assertEquals("", text(pick, R.id.ferry_car_money));
    }

    @Test
    public void aCameraThatHandsBackOnlyAUriHasItsPictureUploaded() throws Exception {
        PickActivity pick = open(orders(true), "108", PickActivity.class);
        // Order 108 opens already on the hand-over step, so only the photo is needed.
        waitUntil(() -> text(pick, R.id.btn_take_subit).equals("交车完成"));
        cameraUri(pick, R.id.img1_upload);
        click(pick, R.id.btn_take_subit);
        answerDialog(true);
        waitUntil(() -> pick.findViewById(R.id.btn_take_subit).getVisibility() == View.GONE);
        assertEquals(1, server.task("self", "108").getJSONArray("photos").length());
    }
}
