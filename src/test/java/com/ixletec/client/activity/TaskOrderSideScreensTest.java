/*
 * Each test reaches a side screen from an order opened through the helpers of
 * DisposeOrderActivityTest and ParkingActivityTest. It acts on that screen and hands its result
 * back with returnResult. It then checks both the calling screen and the order as the server
 * stored it. Seed rows are changed under the server's lock before any screen loads them.
 */
package com.ixletec.client.activity;

import android.widget.ImageView;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.json.JSONObject;
import org.junit.Test;

import static com.ixletec.client.activity.DisposeOrderActivityTest.open;
import static com.ixletec.client.activity.DisposeOrderActivityTest.orders;
import static com.ixletec.client.activity.DisposeOrderActivityTest.waitForList;
import static com.ixletec.client.activity.ParkingActivityTest.camera;
import static com.ixletec.client.activity.ParkingActivityTest.parking;
import static com.ixletec.client.activity.ParkingActivityTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The screens a task order opens: SMS, remark, suspend and the photo viewer. */
public class TaskOrderSideScreensTest extends AppTestCase {

    @Test
    public void textsTheContactOfASelfOrder() throws Exception {
        synchronized (server) {
            // Gives self order 102 the contact that the SMS screen must show as name and number.
            server.task("self", "102").put("contact_name", "王先生").put("contact_phone", "13698760102");
        }
        ParkingActivity parking = parking(orders(true), "102");
        click(parking, R.id.btn_park_sms);
        SMSActivity sms = follow(parking, SMSActivity.class);
        assertEquals("王先生", text(sms, R.id.tv_sms_name));
        assertEquals("13698760102", text(sms, R.id.tv_get_phone));

        // The empty message is refused by the app with a toast, so only the second click reaches
        // the server. The server records that message with the order id and phone.
        click(sms, R.id.btn_sms_send);
        assertEquals("输入不能为空", latestToast());
        type(sms, R.id.et_sms_input, "您的车已停好");
        click(sms, R.id.btn_sms_send);
        waitUntil(sms::isFinishing);
        assertEquals("发送成功", latestToast());
        JSONObject sent = server.find("sms", "order_id", "102");
        assertEquals("13698760102", sent.getString("phone"));
        assertEquals("您的车已停好", sent.getString("message"));
    }

    @Test
    public void editsTheRemarkOfAnOrder() throws Exception {
        synchronized (server) {
            // Seeds a remark that both the order screen and the remark editor must load from the
            // server.
            server.task("ly", "106").put("manager_remark", "钥匙在前台");
        }
        PickActivity pick = open(orders(true), "106", PickActivity.class);
        waitUntil(() -> text(pick, R.id.car_sation_notes).equals("钥匙在前台"));
        click(pick, R.id.btn_take_remark);
        RemarkActivity remark = follow(pick, RemarkActivity.class);
        waitUntil(() -> text(remark, R.id.editText_remark_input).equals("钥匙在前台"));

        // Saving an empty field must be refused locally. The saved text then reaches PickActivity
        // through the returned result and is stored on the server.
        type(remark, R.id.editText_remark_input, "");
        click(remark, R.id.btn_remark_save);
        assertEquals("请输入内容", latestToast());
        type(remark, R.id.editText_remark_input, "钥匙已交车主");
        click(remark, R.id.btn_remark_save);
        returnResult(remark, pick);
        assertEquals("已经保存", latestToast());
        assertEquals("钥匙已交车主", text(pick, R.id.car_sation_notes));
        assertEquals("钥匙已交车主", server.task("ly", "106").getString("manager_remark"));
    }

    @Test
    public void suspendsAnOrderWithAReasonTheServerOffers() throws Exception {
        DisposeOrderActivity orders = orders(true);
        ParkingActivity parking = parking(orders, "102");
        click(parking, R.id.btn_park_suspend);
        SuspendActivity suspend = follow(parking, SuspendActivity.class);
        // The reasons arrive from the server after the screen opens; the third radio button
        // carries a reason's label only once they are in.
        waitUntil(() -> text(suspend, R.id.rb_sus_btn3).equals("航班延误"));

        click(suspend, R.id.rb_sus_btn3);
        click(suspend, R.id.btn_sus_ok);
        returnResult(suspend, parking);
        assertEquals("已提交", latestToast());
        returnResult(parking, orders);
        // Once suspended, 102 leaves the pending list that the order screen reloads, while the
        // other seed orders stay.
        waitForList(orders, "101", "103", "104", "105", "106", "107", "108");
        assertEquals("航班延误", server.task("self", "102").getString("hang_reason"));
    }

    @Test
    public void aReasonTypedBeforeTheServersReasonsArriveIsTheOneSent() throws Exception {
        ParkingActivity parking = parking(orders(true), "102");
        click(parking, R.id.btn_park_suspend);
        SuspendActivity suspend;
        // Holding the server's lock keeps the reasons request unanswered while the fifth option is
        // chosen and a reason typed. The test then checks that the reasons arriving later do not
        // replace the typed text.
        synchronized (server) {
            suspend = follow(parking, SuspendActivity.class);
            click(suspend, R.id.rb_sus_btn5);
            type(suspend, R.id.editText_sus_hang, "客户改乘高铁");
        }
        waitUntil(() -> text(suspend, R.id.rb_sus_btn3).equals("航班延误"));
        click(suspend, R.id.btn_sus_ok);
        waitUntil(suspend::isFinishing);
        assertEquals("客户改乘高铁", server.task("self", "102").getString("hang_reason"));
    }

    @Test
    public void showsAnUploadedPhotoAndReplacesIt() throws Exception {
        ParkingActivity parking = parking(orders(true), "104");
        takePhoto(parking, R.id.img_upload_1);
        click(parking, R.id.img_upload_1);
        ShowImageActivity photo = follow(parking, ShowImageActivity.class);
        assertNotNull(((ImageView) photo.findViewById(R.id.show_image)).getDrawable());

        // Confirming the viewer returns to the order screen, where camera takes a replacement
        // photo.
        click(photo, R.id.show_btn_ok);
        returnResult(photo, parking);
        camera(parking);
        // The next step, once its dialog is confirmed, attaches the current photo id to the order,
        // and the screen closes when the server accepts it.
        click(parking, R.id.btn_next);
        answerDialog(true);
        waitUntil(parking::isFinishing);
        // The seed holds photos 1 and 2: the first upload is 3, its replacement 4.
        assertEquals("[4]", server.task("ctrip", "104").getJSONArray("photos").toString());
    }
}
