/*
 * Drives the self-order detail screen through its park, pick and payment steps against the fake
 * server, and checks both what the screen shows and what the server state holds afterwards. The
 * helpers build on each other: choosePhoto taps a slot and feeds a result straight back to the
 * screen, takePhoto adds the looper idle and reply wait so the upload lands, and payment and pay
 * open and fill the confirm dialog. Each test opens a seeded order through the inherited order
 * helper, which returns only after the details are drawn. Edits to the server state are made while
 * holding the server's monitor, so code that takes the same lock never sees them half done.
 */
package com.ixletec.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletec.client.R;
import com.ixletec.client.fragment.OrderInfoPickSingleCharge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfOrderInfoActivityTest extends SelfOrderTestCase {

    /**
     * Taps the slot and the popup's camera or album button and hands the evidence fragment the result, without
     * running the screen on; returns the Intent the fragment started.
     */
    private static Intent choosePhoto(Activity info, int slot, int button, Intent result) {
        // Tapping the slot opens a popup window, so the latest popup the application recorded is
        // the one holding the camera and album buttons.
        info.findViewById(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // getNextStartedActivity takes the intent the fragment started, and receiveResult answers
        // that same request with RESULT_OK. The screen then gets the result as if the camera or
        // album had returned.
        Intent asked = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, result);
        return asked;
    }

    private static Intent thumbnail() {
        // The bitmap goes under the "data" extra, the key a camera thumbnail comes back in. A
        // 40x30 ARGB_8888 image is small but not empty, so the upload has bytes, as the park test
        // checks with length > 0.
        return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    /** Takes a photo for the slot with the camera, as the evidence fragment asks it to, and waits for its upload. */
    private static void takePhoto(Activity info, int slot) {
        // The camera path is run with external storage reported as mounted; the slot-keeping test
        // sets the same state before its camera choices.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Checks that the camera button asks for IMAGE_CAPTURE before its thumbnail is handed
        // back.
        assertEquals("android.media.action.IMAGE_CAPTURE", choosePhoto(info, slot, R.id.btn_take_photo, thumbnail()).getAction());
        // Idling the main looper runs the work posted when the result arrived. waitForReplies then
        // lets the upload reach the fake server and its answer come back.
        shadowOf(Looper.getMainLooper()).idle();
        waitForReplies();
    }

    /** Taps 确认收款 and returns the ConfirmDialog it opens once the fees are fresh. */
    private static Dialog payment(SelfOrderInfoActivity info) {
        // The dialog seen before the tap is remembered, so a dialog left over from earlier steps
        // is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(info, R.id.btn_submit);
        // The wait also requires ed_money, so only the dialog that asks for the amount counts,
        // even if some other dialog is shown first.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.ed_money) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void pay(Dialog dialog, String money) {
        ((EditText) dialog.findViewById(R.id.ed_money)).setText(money);
        // Tapping OK validates the typed amount. Idling the main looper lets any toast or request
        // it posts run before the caller checks.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String minutesAgo(int minutes) {
        // Uses the same field layout as the server's time values. For example, minutesAgo(4) at
        // 10:00:00 gives 09:56:00 on the same day.
        return LocalDateTime.now().minusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void parkStepWantsPlaceAndPhotoThenMovesTheOrderToParkWithTheChosenStaff() throws Exception {
        // Order 201 opens in the 泊车 state with 确认接车 as its action and the park-evidence slot
        // labelled.
        SelfOrderInfoActivity info = order("201");
        assertEquals("泊车", text(info, R.id.tv_state));
        assertEquals("王先生 /13700000001 /京A12345", text(info, R.id.tv_name));
        assertEquals("确认接车", text(info, R.id.btn_submit));
        assertEquals("泊车存证", text(info, R.id.tv_park_pick));

        // Submit checks its inputs in order: the parking place first, then the park photo. Each
        // missing item stops the step with its own toast.
        click(info, R.id.btn_submit);
        assertEquals("请添加泊车车位", latestToast());
        ((EditText) info.findViewById(R.id.fl_park_place).findViewById(R.id.et_input)).setText("A-201");
        click(info, R.id.btn_submit);
        assertEquals("请添加泊车存证", latestToast());

        // Slot img_upload_2 is the park evidence, and the server stores its upload with use_type
        // park.
        takePhoto(info, R.id.img_upload_2);
        JSONObject photo = server.find("photos", "order_id", "201");
        assertEquals("park", photo.getString("use_type"));
        assertTrue(server.upload(photo.getString("name")).length > 0);
        // With both place and photo present, submit asks for a staff member. Entry 1 of the popup
        // ends up on the server as park_staff_id 2.
        click(info, R.id.btn_submit);
        waitForReplies();
        pickInPopup(1);
        assertEquals("您选中：钱师傅", latestToast());
        // The confirm dialog is answered yes, and the screen finishes only once the server has
        // moved the order to park.
        answerDialog(true);
        waitUntil(info::isFinishing);
        JSONObject order = server.selfOrder("201");
        assertEquals("park", order.getString("order_status"));
        assertEquals("2", order.getString("park_staff_id"));
        assertEquals("A-201", order.getString("park_place"));
        // The uploaded photo's id becomes the order's first photo, which ties the evidence to the
        // state change.
        assertEquals(photo.getInt("id"), order.getJSONArray("photos").getInt(0));
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesItsSlotEmptyAndEachUploadKeepsTheSlotItWasTakenFor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SelfOrderInfoActivity info = order("201");
        // Neither choice yields a photo: an album pick of a file that does not exist, and a camera
        // result carrying only a content URI and no thumbnail. After idling, the server holds no
        // photo for 201.
        choosePhoto(info, R.id.img_upload_1, R.id.btn_pick_photo, new Intent().setData(Uri.fromFile(new File("missing.jpg"))));
        choosePhoto(info, R.id.img_upload_1, R.id.btn_take_photo, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.find("photos", "order_id", "201"));

        // The second photo is taken before the first one's upload has been answered.
        choosePhoto(info, R.id.img_upload_1, R.id.btn_take_photo, thumbnail());
        // Both photos are chosen before the looper is idled, so the first upload is still
        // unanswered when the second slot's photo is taken.
        choosePhoto(info, R.id.img_upload_2, R.id.btn_take_photo, thumbnail());
        shadowOf(Looper.getMainLooper()).idle();
        waitForReplies();
        ((EditText) info.findViewById(R.id.fl_park_place).findViewById(R.id.et_input)).setText("A-201");
        // Submit passes the photo check because slot 2 holds its own upload. The order ends with
        // two photos, so neither upload took the other's slot.
        click(info, R.id.btn_submit);
        waitForReplies();
        pickInPopup(1);
        answerDialog(true);
        waitUntil(info::isFinishing);
        assertEquals(2, server.selfOrder("201").getJSONArray("photos").length());
    }

    @Test
    public void anOrderWithoutItsServiceTypeAndPaymentTablesStillOpens() throws Exception {
        SelfPendingActivity pending = pendingList();
        // Dropping service_types and payment_option from the server state before the screen opens
        // makes the details reply lack those tables.
        synchronized (server) {
            server.getState().remove("service_types");
            server.getState().getJSONObject("options").remove("payment_option");
        }
        SelfOrderInfoActivity info = open(pending, "201", SelfOrderInfoActivity.class);
        // The order number shows that the details were drawn. Waiting for the remaining replies
        // makes the state text final before it is checked.
        waitUntil(() -> text(info, R.id.tv_order_number).equals("S20261201201"));
        waitForReplies();
        assertEquals("泊车", text(info, R.id.tv_state));
    }

    @Test
    public void aDetailsReplyThatCannotBeReadLeavesTheScreenUndrawn() throws Exception {
        SelfPendingActivity pending = pendingList();
        synchronized (server) {
            // Without status_option, the details reply cannot be read into the screen, so the
            // order number view is left with no text.
            server.getState().getJSONObject("options").remove("status_option");
        }
        SelfOrderInfoActivity info = open(pending, "201", SelfOrderInfoActivity.class);
        waitForReplies();
        assertEquals("", text(info, R.id.tv_order_number));
    }

    @Test
    public void pickStepWaitsFiveMinutesAfterParkingThenShowsThePaymentStep() throws Exception {
        synchronized (server) {
            // A park time 4 minutes ago is inside the five-minute hold, so the first submit below
            // is refused.
            server.selfOrder("204").put("actual_park_time", minutesAgo(4));
        }
        SelfOrderInfoActivity info = order("204");
        assertEquals("确认取车", text(info, R.id.btn_submit));
        click(info, R.id.tv_desc);
        // Tapping tv_desc opens a popup with the fee breakdown. The first child of ll_pay_service
        // is the parking fee line.
        View breakdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View parking = ((ViewGroup) breakdown.findViewById(R.id.ll_pay_service)).getChildAt(0);
        // After only minutes parked, no extra day has passed: 30 for the first day plus 20 x 0
        // days gives 30.
        assertEquals("车位费(首日30元 + 20元x0天) ￥30", text(parking, R.id.tv_name) + " " + text(parking, R.id.tv_money));
        assertEquals(View.GONE, breakdown.findViewById(R.id.ll_pay_charge).getVisibility());
        click(info, R.id.btn_submit);
        assertEquals("泊车5分钟内无法点击取车", latestToast());

        synchronized (server) {
            // Moving the park time to 5 minutes ago reaches the limit. The screen only sees this
            // after the title refresh reloads the details.
            server.selfOrder("204").put("actual_park_time", minutesAgo(5));
        }
        click(info, R.id.title_btn_submit);
        assertEquals("刷新数据", latestToast());
        waitForReplies();
        click(info, R.id.btn_submit);
        waitForReplies();
        // Popup entry 2 is stored by the server as staff_id 3.
        pickInPopup(2);
        answerDialog(true);
        // The screen does not finish here. It turns into the payment step, showing 确认收款 and 待支付,
        // while the server holds pick_sure.
        waitUntil(() -> text(info, R.id.btn_submit).equals("确认收款"));
        assertEquals("待支付", text(info, R.id.tv_state));
        assertEquals("pick_sure", server.selfOrder("204").getString("order_status"));
        assertEquals("3", server.selfOrder("204").getString("staff_id"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void paymentAsksForTheAmountDueWithItsCentsAndFinishesTheOrderWithTheVipUpgrade() throws Exception {
        synchronized (server) {
            // Amounts on the server are in cents, as the pay_amount of 8945 for 89.45 shows. A
            // discount total of 1055 leaves a due amount with cents in it.
            server.selfOrder("206").getJSONArray("discounts").getJSONObject(0).put("total", 1055);
        }
        SelfOrderInfoActivity info = order("206");
        assertEquals("￥150.0", text(info, R.id.tv_order_money));
        assertEquals("￥89.45", text(info, R.id.tv_pending_money));
        click(info, R.id.btn_submit);
        // Payment needs the pick evidence first. Slot img_upload_1 uploads with use_type pick.
        assertEquals("请添加取车存证", latestToast());
        takePhoto(info, R.id.img_upload_1);
        assertEquals("pick", server.find("photos", "order_id", "206").getString("use_type"));

        Dialog dialog = payment(info);
        assertEquals("89.45 元", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        // The amount checks run in turn: "." is not a number, "89" differs from the due amount and
        // asks for a remark instead of paying, and only exactly 89.45 completes the order.
        pay(dialog, ".");
        assertEquals("请输入数字,不要输入汉字或者字母", latestToast());
        pay(dialog, "89");
        assertEquals("钱数不同,输入备注", latestToast());
        pay(dialog, "89.45");
        waitUntil(info::isFinishing);
        JSONObject order = server.selfOrder("206");
        assertEquals("finish", order.getString("order_status"));
        // The cash payment is the second entry of payments and is recorded in cents.
        JSONObject cash = order.getJSONArray("payments").getJSONObject(1);
        assertEquals(8945, cash.getInt("pay_amount"));
        // Finishing order 206 also sets level 2 on server record 208.
        assertEquals(2, server.selfOrder("208").getInt("level"));
    }

    @Test
    public void prepaidMoneyOfTheXqparkLeavesNothingDueAndTheOrderIsFinishedWithoutMoney() throws Exception {
        SelfOrderInfoActivity info = order("207");
        assertEquals("0", text(info, R.id.tv_xq));
        assertEquals("￥50.0", text(info, R.id.tv_pending_money));
        // btn_update_xq fetches the prepaid balance. Its 60 covers the 50 due, so the pending
        // money drops to 0.0.
        click(info, R.id.btn_update_xq);
        waitUntil(() -> text(info, R.id.tv_xq).equals("60"));
        waitUntil(() -> text(info, R.id.tv_pending_money).equals("￥0.0"));

        Dialog dialog = payment(info);
        // With nothing due, the dialog is filled with 0. Accepting it finishes the order without
        // adding a payments array.
        assertEquals("0", ((EditText) dialog.findViewById(R.id.ed_money)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        waitUntil(info::isFinishing);
        assertEquals("finish", server.selfOrder("207").getString("order_status"));
        assertFalse(server.selfOrder("207").has("payments"));
    }

    @Test
    public void keepingTheCarClearsThePlannedPickTimeOfAnOrderHandedOverAtThePark() throws Exception {
        SelfPendingActivity pending = pendingList();
        SelfOrderInfoActivity help = order(pending, "204");
        // Keeping the car on 204 is refused after the confirm dialog, because its service type is
        // not the park handover. Order 205 has that type.
        click(help, R.id.btn_no_pick);
        answerDialog(true);
        waitUntil(() -> "服务类型不是停车场交接车".equals(latestToast()));
        help.onBackPressed();
        // Returning to the same pending list lets the next order be opened from it.
        returnResult(help, pending);

        SelfOrderInfoActivity self = order(pending, "205");
        assertEquals(View.VISIBLE, self.findViewById(R.id.btn_no_pick).getVisibility());
        click(self, R.id.btn_no_pick);
        answerDialog(true);
        waitUntil(self::isFinishing);
        // Keeping the car sets the planned pick time to the all-zero datetime.
        assertEquals("0000-00-00 00:00:00", server.selfOrder("205").getString("plan_pick_time"));
    }

    @Test
    public void bookedServicesAreMarkedDoneFromTheParkAndThePickStep() throws Exception {
        SelfPendingActivity pending = pendingList();
        SelfOrderInfoActivity park = order(pending, "201");
        ListView services = (ListView) park.findViewById(R.id.fl_single).findViewById(R.id.lv_lists);
        // The services list fills from a later reply, so the test waits for an adapter with one
        // row.
        waitUntil(() -> services.getAdapter() != null && services.getAdapter().getCount() == 1);
        View row = services.getAdapter().getView(0, null, services);
        assertEquals("普通洗车", text(row, R.id.tv_info));
        ((CheckBox) row.findViewById(R.id.cb_box)).setChecked(true);
        // Checking the box asks for confirmation. After yes, the server marks the booked entry
        // done, and the rebound row shows 已完成 and is disabled, so it cannot be unchecked.
        answerDialog(true);
        waitForReplies();
        assertEquals("修改成功", latestToast());
        assertEquals("1", server.selfOrder("201").getJSONArray("services").getJSONObject(1).getString("done"));
        CheckBox done = (CheckBox) services.getAdapter().getView(0, null, services).findViewById(R.id.cb_box);
        assertEquals("已完成", done.getText().toString());
        assertFalse(done.isEnabled());
        park.onBackPressed();
        returnResult(park, pending);

        SelfOrderInfoActivity pick = order(pending, "204");
        ListView booked = (ListView) pick.findViewById(R.id.fl_single).findViewById(R.id.lv_lists);
        // Order 204 has two booked rows. The second is already done, so its box is disabled, and
        // only the oil row can be marked.
        waitUntil(() -> booked.getAdapter() != null && booked.getAdapter().getCount() == 2);
        View oil = booked.getAdapter().getView(0, null, booked);
        assertEquals("代加油", text(oil, R.id.tv_info));
        assertFalse(((CheckBox) booked.getAdapter().getView(1, null, booked).findViewById(R.id.cb_box)).isEnabled());
        ((CheckBox) oil.findViewById(R.id.cb_box)).setChecked(true);
        answerDialog(true);
        waitForReplies();
        assertEquals("修改成功", latestToast());
        assertEquals("1", server.selfOrder("204").getJSONArray("services").getJSONObject(1).getString("done"));
    }

    @Test
    public void theBookedServicesOfAScreenThatHasGoneIgnoreTheirLateReply() throws Exception {
        SelfPendingActivity pending = pendingList();
        click(pending, R.id.radioButton2);
        waitUntil(() -> shown(pending).contains("204"));
        ((ListView) pending.findViewById(R.id.lv_list)).performItemClick(null, shown(pending).indexOf("204"), 0);
        // The screen is built by hand from the list's intent, so the test holds its controller and
        // can destroy it.
        ActivityController<SelfOrderInfoActivity> screen = Robolectric.buildActivity(SelfOrderInfoActivity.class, shadowOf(pending).getNextStartedActivity()).setup();
        // The test waits until the services fragment is attached, since update is called on it
        // directly.
        waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_single) != null);
        waitForReplies();
        // The list asks for the services again, as after a change, and the screen is left before the reply.
        synchronized (server) {
            ((OrderInfoPickSingleCharge) screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_single)).update();
            // The update and the destroy both happen while the server's monitor is held. The reply
            // can only be handled after the screen is gone, and the test passes if handling it
            // raises nothing.
            screen.pause().stop().destroy();
        }
        waitForReplies();
    }

    @Test
    public void theRemarkComesBackToTheScreenAndTheCustomerCanBeCalled() throws Exception {
        SelfOrderInfoActivity info = order("201");
        // tv_call starts ACTION_DIAL with the customer's phone as a tel: URI, which opens the
        // dialer instead of placing the call.
        click(info, R.id.tv_call);
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());

        click(info, R.id.btn_remark);
        RemarkActivity remark = follow(info, RemarkActivity.class);
        waitForReplies();
        type(remark, R.id.editText_remark_input, "车钥匙在前台");
        click(remark, R.id.btn_remark_save);
        // A remark saved on RemarkActivity comes back to the detail screen, and the server also
        // stores it as manager_remark.
        returnResult(remark, info);
        assertEquals("车钥匙在前台", text(info, R.id.car_remark));
        assertEquals("车钥匙在前台", server.selfOrder("201").getString("manager_remark"));
    }
}
