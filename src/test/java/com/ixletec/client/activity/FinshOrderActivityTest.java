/*
 * Opens a finished self-service order from the all-orders list and checks its detail screen: the
 * fields, the two uploaded photos and the fee breakdown popup. It uses the SelfOrderTestCase
 * helpers to reach the list, wait for ids, open an order and run frames. Going back hands the
 * screen's result to the list, which then shows the same finished orders again.
 */
package com.ixletec.client.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixletec.client.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FinshOrderActivityTest extends SelfOrderTestCase {

    /** The seed photos are 8 pixels wide; the placeholder is not. */
    private static boolean photoShown(FinshOrderActivity done, int id) {
        Drawable drawable = ((ImageView) done.findViewById(id)).getDrawable();
        // Width 8 marks a loaded photo; a placeholder is either not a BitmapDrawable or has
        // another width.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 8;
    }

    private static String row(ViewGroup rows, int i) {
        // Joins name and amount with one space, e.g. "代客泊车 ￥30".
        return text(rows.getChildAt(i), R.id.tv_name) + " " + text(rows.getChildAt(i), R.id.tv_money);
    }

    @Test
    public void aFinishedOrderShowsItsDetailsPhotosAndFeeBreakdown() {
        SelfAllOrderActivity all = list(home(), R.id.all_my_layout, SelfAllOrderActivity.class);
        // The third tab lists the finished orders, 208 and 211.
        click(all, R.id.radioButton3);
        waitForList(all, "208", "211");
        FinshOrderActivity done = open(all, "208", FinshOrderActivity.class);
        waitUntil(() -> text(done, R.id.tv_order_number).equals("S20261201208"));
        assertEquals("已完成", text(done, R.id.tv_state));
        assertEquals("赵女士 13700000006", text(done, R.id.tv_name));
        assertEquals("京E55667 奥迪 黑", text(done, R.id.tv_info));
        assertEquals("(前台下单)", text(done, R.id.tv_source_type));
        assertEquals("T2停车场", text(done, R.id.tv_park_chang));
        assertEquals("A-008", text(done, R.id.tv_park_location));
        assertEquals("3天", text(done, R.id.tv_park_day));
        assertEquals("￥130", text(done, R.id.tv_order_money));
        // The image loader hands its replies on in batches, a frame later.
        waitUntil(() -> {
            frame();
            return photoShown(done, R.id.img_upload_1) && photoShown(done, R.id.img_upload_2);
        });

        click(done, R.id.tv_money_desc);
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup services = popup.findViewById(R.id.ll_pay_service);
        // Three service rows; only the first two are checked.
        assertEquals(3, services.getChildCount());
        // Parking for 3 days: 30 for the first day plus 2 days at 20 gives 70.
        assertEquals("车位费(首日30元 + 20元x2天) ￥70", row(services, 0));
        assertEquals("代客泊车 ￥30", row(services, 1));
        ViewGroup paid = popup.findViewById(R.id.ll_pay_charge);
        assertEquals(2, paid.getChildCount());
        assertEquals("支付宝 50.0", row(paid, 0));
        // The payments of 50 and 80 add up to the order total of 130.
        assertEquals("现金 80.0", row(paid, 1));

        done.onBackPressed();
        // The back press finishes the screen; returnResult then passes its result to the list.
        returnResult(done, all);
        waitForList(all, "208", "211");
    }
}
