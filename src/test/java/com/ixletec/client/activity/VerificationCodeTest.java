/*
 * Tests the coupon code screen, which is reached from the home screen's code entry after a login.
 * A code that is typed and looked up either shows the coupon's details or raises a refusal toast
 * with the details hidden. Redeeming asks for confirmation first. The history screen lists the
 * coupons redeemed at the user's park. The helpers verification, lookUp and dialogMessage are
 * shared by the tests, and server rows are edited under the server's lock before the screen reads
 * them.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerificationCodeTest extends AppTestCase {

    /**
     * Logs in with the given phone, taps the code entry on the home screen and returns the code
     * screen it opens.
     */
    private static VerificationCode verification(String phone) {
        CarStationActivity home = follow(logIn(phone, PASSWORD), CarStationActivity.class);
        click(home, R.id.order_code_layout);
        return follow(home, VerificationCode.class);
    }

    private static void lookUp(VerificationCode screen, String code) {
        type(screen, R.id.td_verifi_code_input, code);
        click(screen, R.id.btn_code_verification);
    }

    private static String dialogMessage() {
        // A dialog without the message view gives an empty string instead of null, so a waitUntil
        // on a particular message keeps polling.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void looksACouponUpAndRedeemsItAfterTheConfirmation() throws Exception {
        VerificationCode screen = verification(STAFF);
        lookUp(screen, "XC1001");
        waitUntil(() -> screen.findViewById(R.id.ll_context).getVisibility() == View.VISIBLE);
        assertEquals("洗车券", text(screen, R.id.tv_code_name));
        assertEquals("XC1001", text(screen, R.id.tv_code_verifi_code));
        assertEquals("30.00", text(screen, R.id.tv_code_price));
        assertEquals("未使用", text(screen, R.id.tv_code_state));
        // The screen shows the stored end time cut to minutes. substring(0, 16) keeps "yyyy-MM-dd
        // HH:mm" of a "yyyy-MM-dd HH:mm:ss" time.
        String end = server.find("coupons", "coupon_code", "XC1001").getString("end_time");
        assertEquals(end.substring(0, 16), text(screen, R.id.tv_end_time));

        click(screen, R.id.btn_code_ok_use);
        assertEquals("确定核销此电子码吗？", dialogMessage());
        answerDialog(true);
        waitUntil(screen::isFinishing);
        assertEquals("电子码已核销", latestToast());
        // Redemption must mark the coupon used, with status "2", and record the redeeming staff
        // phone.
        assertEquals("2", server.find("coupons", "coupon_code", "XC1001").getString("status"));
        assertEquals(STAFF, server.find("coupons", "coupon_code", "XC1001").getString("audit_phone"));
    }

    @Test
    public void answersEachCodeThatCannotBeRedeemedWithItsMessage() {
        VerificationCode screen = verification(STAFF);
        // Each pair is a typed code and the toast it must raise; for every one of them the details
        // panel must stay hidden.
        String[][] answers = {{"", "优惠券不存在"}, {"XC9999", "优惠券不存在"}, {"XC1005", "无效的优惠券"},
                {"XC1003", "过期的优惠券"}, {"XC1004", "优惠券已使用"}, {"XC1006", "无效的优惠券"}};
        for (String[] answer : answers) {
            lookUp(screen, answer[0]);
            waitUntil(() -> answer[1].equals(latestToast()));
            assertEquals(View.GONE, screen.findViewById(R.id.ll_context).getVisibility());
            // Clears the recorded toasts. Otherwise the two entries with the same message would
            // let the second waitUntil match the first code's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void aCouponUsedMeanwhileIsRefusedWithTheCallSupportDialog() throws Exception {
        VerificationCode screen = verification(STAFF);
        lookUp(screen, "XC1002");
        waitUntil(() -> screen.findViewById(R.id.btn_code_ok_use).getVisibility() == View.VISIBLE);
        // The coupon is marked used after the lookup showed it as redeemable, so the confirmed
        // redemption is refused. The support dialog that follows starts a dial intent when
        // confirmed and leaves the screen open.
        synchronized (server) {
            server.find("coupons", "coupon_code", "XC1002").put("status", "2");
        }
        click(screen, R.id.btn_code_ok_use);
        answerDialog(true);
        waitUntil(() -> dialogMessage()
                .equals("该电子码异常，如有疑问请联系客服"));
        answerDialog(true);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theHistoryListsTheCouponsRedeemedAtTheParkNewestFirst() throws Exception {
        // With XC1004 moved to park "2", the history must report that nothing was redeemed.
        synchronized (server) {
            server.find("coupons", "coupon_code", "XC1004").put("audit_park", "2");
        }
        VerificationCode screen = verification(STAFF);
        click(screen, R.id.title_btn_submit);
        follow(screen, CodeInfoActivity.class);
        waitUntil(() -> "没有查到已核销数据".equals(latestToast()));

        // The audit time uses the same pattern as the server's times. The list is newest first, so
        // XC1002 must come before XC1004.
        String audited = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        synchronized (server) {
            server.find("coupons", "coupon_code", "XC1004").put("audit_park", "1");
            server.find("coupons", "coupon_code", "XC1002").put("status", "2").put("audit_time", audited).put("audit_park", "1");
        }
        click(screen, R.id.title_btn_submit);
        CodeInfoActivity history = follow(screen, CodeInfoActivity.class);
        ListView list = history.findViewById(R.id.lv_code_info);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("代泊抵用券", text(newest, R.id.tv_cod_info_code_name));
        assertEquals("XC1002", text(newest, R.id.tv_code_dianzima));
        // A history row shows the price negated, with two decimals.
        assertEquals("-20.00", text(newest, R.id.tv_code_price_1));
        // The use time is shown to the minute, so only its first 16 characters are compared.
        assertEquals(audited.substring(0, 16), text(newest, R.id.tv_code_use_time));
        assertEquals("XC1004", text(list.getAdapter().getView(1, null, list), R.id.tv_code_dianzima));
    }
}
