/*
 * Drives the parking and pickup screens through a test server in Robolectric, and provides the
 * step, staff, photo and early-tap helpers that the pickup tests reuse. Each test opens an order
 * from the reservation list, presses the step button and confirms its dialog, then checks the
 * screen's labels and the task the server stored. The photo helpers press a slot, choose camera or
 * album in the popup, feed a picture back as the picker's result and wait for the upload toast.
 * Tests that hold the server's lock open a screen and tap its buttons before the order details can
 * arrive.
 */
package com.ixletec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.ixletec.client.activity.DisposeOrderActivityTest.open;
import static com.ixletec.client.activity.DisposeOrderActivityTest.orders;
import static com.ixletec.client.activity.DisposeOrderActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParkingActivityTest extends AppTestCase {

    /** Opens an order of the reservation list on the parking screen and waits for its details. */
    static ParkingActivity parking(DisposeOrderActivity orders, String id) {
        // The order number label stays empty until the details reply is applied, so a non-empty
        // number shows the screen is ready for taps.
        ParkingActivity parking = open(orders, id, ParkingActivity.class);
        waitUntil(() -> !text(parking, R.id.tv_order_info_number).isEmpty());
        return parking;
    }

    /** Presses the step button and confirms, then waits for the next step's button text. */
    static void step(Activity screen, int button, String next) {
        // The wait ends only once the server has accepted the step and the button shows the next
        // step's text, e.g. "确认泊车" becomes "联系车主".
        click(screen, button);
        answerDialog(true);
        waitUntil(() -> text(screen, button).equals(next));
    }

    private static Bitmap photo() {
        // A small blank picture; its content is never checked, only that one upload reaches the
        // task's photos.
        return Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    }

    /** Taps the empty photo slot, picks the camera in the popup and hands back a picture; waits for the upload. */
    static void takePhoto(Activity screen, int slot) {
        click(screen, slot);
        camera(screen);
    }

    /** Picks the camera in the photo popup on screen and hands back a picture; waits for the upload. */
    static void camera(Activity screen) {
        // Reports external storage as mounted before the camera is chosen; cameraUri does the
        // same, while the album path leaves the state as it is.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera result carries the bitmap in the "data" extra and has no uri.
        choose(screen, R.id.btn_take_photo, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo()));
    }

    /** The same through the album, with a gallery picture. */
    static void pickPhoto(Activity screen, int slot) {
        // The picture is registered before the slot is pressed, so the stream is already served
        // when the album result comes back.
        Uri uri = picture(screen, slot);
        click(screen, slot);
        choose(screen, R.id.btn_pick_photo, Intent.ACTION_PICK, new Intent().setData(uri));
    }

    /** The same with a camera that hands back the uri of the picture it saved and no bitmap. */
    static void cameraUri(Activity screen, int slot) {
        Uri uri = picture(screen, slot);
        click(screen, slot);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(screen, R.id.btn_take_photo, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().setData(uri));
    }

    /** A picture the content resolver serves under a media uri. */
    private static Uri picture(Activity screen, int slot) {
        // The slot's resource id ends the uri, so each slot gets its own picture uri.
        Uri uri = Uri.parse("content://media/external/images/media/" + slot);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver hands these PNG bytes to whoever opens the uri, which is how
        // the screen reads the picture in the album and uri-only camera paths.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private static void choose(Activity screen, int button, String action, Intent result) {
        // The count is taken before the picker is used, so the wait below ends on a new toast and
        // not on one shown by an earlier upload.
        int toasts = ShadowToast.shownToastCount();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        // The intent the screen started is reused to route the result back through receiveResult,
        // after its action is checked.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", latestToast());
    }

    /** Opens the order while the stand-in holds its replies back, and taps the buttons before the details arrive. */
    static <T extends Activity> T openAndTap(DisposeOrderActivity orders, String id, Class<T> screen, int... buttons) {
        // The method returns while still holding the server's lock, so the lock is released only
        // after every button has been tapped.
        synchronized (server) {
            T opened = open(orders, id, screen);
            for (int button : buttons) {
                click(opened, button);
            }
            return opened;
        }
    }

    /** Waits for the staff popup and picks the person in the row. */
    static void pickStaff(int row) {
        // The staff popup need not be up right after the press, so this polls until a latest popup
        // exists and is showing before picking the row.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        pickInPopup(row);
    }

    @Test
    public void receivesACarStepByStepWithStaffPhotoAndPlace() throws Exception {
        DisposeOrderActivity orders = orders(true);
        ParkingActivity parking = parking(orders, "101");
        assertEquals("周先生", text(parking, R.id.tv_take_name));
        assertEquals("13600000101", text(parking, R.id.tv_take_phone));
        assertEquals("T2停车场", text(parking, R.id.car_stop_carstaion));
        assertEquals("(携程)", text(parking, R.id.tv_stop_car_addr));
        assertEquals("确认泊车", text(parking, R.id.btn_next));

        step(parking, R.id.btn_next, "联系车主");
        assertEquals("泊车已确认", text(parking, R.id.tv_park_state));
        step(parking, R.id.btn_next, "确认接车");

        click(parking, R.id.btn_next);
        // Row 1 of the staff popup is stored as staff id "2"; the other tests pick row 2 for "3"
        // and row 0 for "1".
        pickStaff(1);
        assertEquals("您选中：钱师傅", latestToast());
        answerDialog(true);
        waitUntil(() -> text(parking, R.id.btn_next).equals("泊车完成"));
        // This ctrip order shows the photo slots but not the ly car details block, which only the
        // ly order in the third test shows.
        assertEquals(View.VISIBLE, parking.findViewById(R.id.ll_photo).getVisibility());
        assertEquals(View.GONE, parking.findViewById(R.id.layout_ly_info).getVisibility());

        takePhoto(parking, R.id.img_upload_1);
        type(parking, R.id.et_park_car_postion, "A-101");
        click(parking, R.id.btn_next);
        answerDialog(true);
        // Unlike the ly order below, which finishes itself, this screen's result is handed back to
        // the list, whose row then shows the new car state.
        returnResult(parking, orders);
        waitUntil(() -> text(row(orders, "101"), R.id.tv_car_state).equals("取车已确认"));

        JSONObject task = server.task("ctrip", "101");
        assertEquals(5, task.getInt("service_status"));
        assertEquals("2", task.getString("park_staff_id"));
        assertEquals("A-101", task.getString("park_place"));
        assertEquals(1, task.getJSONArray("photos").length());
    }

    @Test
    public void theButtonsWaitForTheOrderDetails() throws Exception {
        // None of the four early taps starts another screen, and the early step tap leaves order
        // 102 on its first step, so one confirmed step afterwards sets its status to 3.
        ParkingActivity parking = openAndTap(orders(true), "102", ParkingActivity.class,
                R.id.btn_next, R.id.btn_park_remark, R.id.btn_park_suspend, R.id.btn_park_sms);
        assertNull(shadowOf(parking).getNextStartedActivity());
        waitUntil(() -> !text(parking, R.id.tv_order_info_number).isEmpty());
        step(parking, R.id.btn_next, "确认接车");
        assertEquals(3, server.task("self", "102").getInt("service_status"));
    }

    @Test
    public void eachStepAsksForItsStaffAndPhotoAndAnLyOrderForTheCar() throws Exception {
        ParkingActivity parking = parking(orders(true), "103");
        click(parking, R.id.btn_next);
        pickStaff(0);
        // Declining the staff dialog sends nothing: the status stays 3 and the same button can be
        // pressed again.
        answerDialog(false);
        assertEquals(3, server.task("ly", "103").getInt("service_status"));
        click(parking, R.id.btn_next);
        pickStaff(2);
        answerDialog(true);
        waitUntil(() -> text(parking, R.id.btn_next).equals("泊车完成"));
        assertEquals("3", server.task("ly", "103").getString("park_staff_id"));
        assertEquals(View.VISIBLE, parking.findViewById(R.id.layout_ly_info).getVisibility());

        click(parking, R.id.btn_next);
        // The last step checks photo, then mileage, then color, and toasts the first one missing;
        // plate and brand are typed in between so only color is left.
        assertEquals("请添加泊车存证", latestToast());
        pickPhoto(parking, R.id.img_upload_2);
        click(parking, R.id.btn_next);
        assertEquals("请添加行驶里程", latestToast());
        type(parking, R.id.et_park_car_mileage, "12345");
        type(parking, R.id.et_park_car_license_no, "京D10303");
        type(parking, R.id.et_park_car_brand, "本田");
        click(parking, R.id.btn_next);
        assertEquals("请添加车颜色", latestToast());
        type(parking, R.id.et_park_car_color, "银");
        click(parking, R.id.btn_next);
        answerDialog(true);
        // The ly order's screen finishes itself once the final step is accepted.
        waitUntil(parking::isFinishing);
        JSONObject task = server.task("ly", "103");
        assertEquals(5, task.getInt("service_status"));
        assertEquals("12345", task.getString("mileage"));
    }

    @Test
    public void aCameraThatHandsBackOnlyAUriHasItsPictureUploaded() throws Exception {
        ParkingActivity parking = parking(orders(true), "104");
        // Order 104 already sits on the final step, so one uri-only photo is enough before
        // finishing.
        cameraUri(parking, R.id.img_upload_1);
        click(parking, R.id.btn_next);
        answerDialog(true);
        waitUntil(parking::isFinishing);
        assertEquals(1, server.task("ctrip", "104").getJSONArray("photos").length());
    }

    @Test
    public void aStepTheServerRefusesIsReportedAndTheScreenStays() throws Exception {
        ParkingActivity parking = parking(orders(true), "102");
        synchronized (server) {
            // Setting the status that the next step would send makes the server refuse that step;
            // the screen shows the server's message and keeps the button on the same step.
            server.task("self", "102").put("service_status", 3);
        }
        click(parking, R.id.btn_next);
        answerDialog(true);
        waitUntil(() -> "错误参数".equals(latestToast()));
        assertEquals("联系车主", text(parking, R.id.btn_next));
    }
}
