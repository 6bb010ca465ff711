/*
 * Tests the two self-order lists opened from the station home. The pending list filters by tab,
 * type spinner, level buttons and phone search, and the all-orders list filters by stage; each
 * opens the matching detail or finished screen. Rows are read through the list adapters, and every
 * check waits until the reloaded list matches. The star box shows only the rows whose boxes are
 * checked. Those checks outlive a screen and hold when the star is set before the first reply.
 */
package com.ixletec.client.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.ixletec.client.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelfOrderListTest extends SelfOrderTestCase {

    /**
     * The spinner reports its selection only after a frame passes, and the reload that selection
     * starts is then awaited.
     */
    private static void selectType(Activity list, int position) {
        ((Spinner) list.findViewById(R.id.spinnear_title)).setSelection(position);
        frame();
        waitForReplies();
    }

    @Test
    public void pendingOrdersByTabTypeLevelAndPhoneOpenTheOrder() {
        SelfPendingActivity pending = list(home(), R.id.car_myself_order_layout, SelfPendingActivity.class);
        waitForList(pending, "201", "202");
        // Each tab label carries its count: 2 park bookings and 4 pick bookings.
        assertEquals("预约停车(2)", text(pending, R.id.radioButton1));
        assertEquals("预约取车(4)", text(pending, R.id.radioButton2));
        // A row shows the car number with a leading slash, the source in brackets and the remark
        // items each followed by a slash.
        View row = row(pending, "202");
        assertEquals("李女士", text(row, R.id.tv_name));
        assertEquals("/京N66666", text(row, R.id.tv_carnum));
        assertEquals("[微信]", text(row, R.id.parking_source));
        assertEquals("年卡/洗车打蜡/", text(row, R.id.tv_remark));

        click(pending, R.id.radioButton2);
        waitForList(pending, "204", "205", "206", "207");
        // Type position 2 narrows the second tab to 205, and position 0 lists all again.
        selectType(pending, 2);
        waitForList(pending, "205");
        selectType(pending, 0);
        waitForList(pending, "204", "205", "206", "207");
        click(pending, R.id.onclick_diamond);
        waitForList(pending);
        // The level filter stays on over a tab change: the first tab then lists only 202, until
        // onclick_normal brings back both.
        click(pending, R.id.radioButton1);
        waitForList(pending, "202");
        click(pending, R.id.onclick_normal);
        waitForList(pending, "201", "202");

        // A phone search lists the one matching order, and btn_clear restores the full tab.
        type(pending, R.id.search_1, "13700000001");
        click(pending, R.id.btn_seach_1);
        waitForList(pending, "201");
        click(pending, R.id.btn_clear);
        waitForList(pending, "201", "202");

        click(pending, R.id.radioButton2);
        waitForList(pending, "204", "205", "206", "207");
        SelfOrderInfoActivity info = open(pending, "206", SelfOrderInfoActivity.class);
        // The list hands the order to the detail screen as the orderID extra.
        assertEquals("206", info.getIntent().getStringExtra("orderID"));
        waitUntil(() -> text(info, R.id.tv_order_number).equals("S20261201206"));
        info.onBackPressed();
        returnResult(info, pending);
        // After returning from the detail, the list still shows the tab it was left on.
        waitForList(pending, "204", "205", "206", "207");
    }

    @Test
    public void aContactPhoneShorterThanAMobileNumberIsListedAsItIs() throws Exception {
        synchronized (server) {
            // An empty phone leaves only the slash, and a 7-digit phone is listed without change.
            server.selfOrder("201").put("contact_phone", "");
            server.selfOrder("202").put("contact_phone", "6666888");
        }
        SelfPendingActivity pending = pendingList();
        assertEquals("/", text(row(pending, "201"), R.id.tv_phone));
        assertEquals("/6666888", text(row(pending, "202"), R.id.tv_phone));
    }

    @Test
    public void allOrdersByStageOpenTheDetailOrTheFinishedScreen() {
        SelfAllOrderActivity all = list(home(), R.id.all_my_layout, SelfAllOrderActivity.class);
        waitForList(all, "201", "202");
        // The stage tabs put their count on a second line.
        assertEquals("待停车\n(2)", text(all, R.id.radioButton1));
        click(all, R.id.radioButton2);
        waitForList(all, "203", "204", "205", "206", "207");
        assertEquals("待取车\n(5)", text(all, R.id.radioButton2));
        click(all, R.id.radioButton3);
        waitForList(all, "208", "211");
        assertEquals("已完成\n(2)", text(all, R.id.radioButton3));
        click(all, R.id.radioButton4);
        waitForList(all, "209", "210");
        assertEquals("已取消\n(2)", text(all, R.id.radioButton4));
        // A cancelled-stage order can show 挂起 and opens FinshOrderActivity instead of the detail
        // screen.
        assertEquals("挂起", text(row(all, "210"), R.id.tv_state));

        FinshOrderActivity finished = open(all, "210", FinshOrderActivity.class);
        waitUntil(() -> text(finished, R.id.tv_state).equals("挂起"));
        finished.onBackPressed();
        returnResult(finished, all);
        waitForList(all, "209", "210");

        click(all, R.id.radioButton1);
        waitForList(all, "201", "202");
        SelfOrderInfoActivity info = open(all, "202", SelfOrderInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_order_number).equals("S20261201202"));
    }

    /** Opens the list of the tile and checks its star box before the server has answered. */
    private static <T extends Activity> T starredBeforeTheFirstReply(CarStationActivity home, int tile, Class<T> screen) {
        click(home, tile);
        // peekNextStartedActivity waits for the home to start the list without taking the intent,
        // so follow can still start the screen from it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        T list;
        // The screen is started and its star set while the server's monitor is held, so no reply
        // can reach the list before the star is on.
        synchronized (server) {
            list = follow(home, screen);
            ((CheckBox) list.findViewById(R.id.cb_star)).setChecked(true);
        }
        frame();
        waitForReplies();
        return list;
    }

    @Test
    public void thePendingStarBoxHoldsBeforeTheFirstReplyAndOverEveryReload() {
        SelfPendingActivity pending = starredBeforeTheFirstReply(home(), R.id.car_myself_order_layout, SelfPendingActivity.class);
        // With the star on and no box checked, the first reply leaves the list empty.
        assertEquals(Collections.emptyList(), shown(pending));
        CheckBox star = (CheckBox) pending.findViewById(R.id.cb_star);
        star.setChecked(false);
        waitForList(pending, "201", "202");
        // Checking 202 and starring shows only 202. The star holds over tab switches: the second
        // tab is empty, and back on the first, 202 returns.
        row(pending, "202").findViewById(R.id.cb_box).performClick();
        star.setChecked(true);
        waitForList(pending, "202");
        click(pending, R.id.radioButton2);
        waitForReplies();
        assertEquals(Collections.emptyList(), shown(pending));
        click(pending, R.id.radioButton1);
        waitForReplies();
        assertEquals(Arrays.asList("202"), shown(pending));
    }

    @Test
    public void theAllOrdersStarBoxHoldsBeforeTheFirstReplyAndAfterFailedOnes() {
        SelfAllOrderActivity all = starredBeforeTheFirstReply(home(), R.id.all_my_layout, SelfAllOrderActivity.class);
        assertEquals(Collections.emptyList(), shown(all));
        // The child token is set to "expired", so the following reloads fail. Toggling the star
        // afterwards must still leave the list empty.
        all.setChildToken("expired");
        click(all, R.id.radioButton2);
        waitForReplies();
        CheckBox star = (CheckBox) all.findViewById(R.id.cb_star);
        star.setChecked(false);
        waitForReplies();
        star.setChecked(true);
        waitForReplies();
        assertEquals(Collections.emptyList(), shown(all));
    }

    @Test
    public void starredOrdersAreKeptForTheNextVisitAndFilterTheList() {
        CarStationActivity home = home();
        SelfPendingActivity pending = list(home, R.id.car_myself_order_layout, SelfPendingActivity.class);
        waitForList(pending, "201", "202");
        // A box checked here is still checked for 202 on the all-orders screen, while 201 stays
        // unchecked.
        row(pending, "202").findViewById(R.id.cb_box).performClick();
        CheckBox star = (CheckBox) pending.findViewById(R.id.cb_star);
        star.setChecked(true);
        waitForList(pending, "202");
        star.setChecked(false);
        waitForList(pending, "201", "202");
        pending.onBackPressed();
        returnResult(pending, home);

        SelfAllOrderActivity all = list(home, R.id.all_my_layout, SelfAllOrderActivity.class);
        waitForList(all, "201", "202");
        assertTrue(((CheckBox) row(all, "202").findViewById(R.id.cb_box)).isChecked());
        assertFalse(((CheckBox) row(all, "201").findViewById(R.id.cb_box)).isChecked());
        click(all, R.id.radioButton3);
        waitForList(all, "208", "211");
        row(all, "211").findViewById(R.id.cb_box).performClick();
        ((CheckBox) all.findViewById(R.id.cb_star)).setChecked(true);
        waitForList(all, "211");
        // Unchecking 211 while starred, then clearing the star, lists both. Starring again with
        // nothing checked lists none.
        row(all, "211").findViewById(R.id.cb_box).performClick();
        ((CheckBox) all.findViewById(R.id.cb_star)).setChecked(false);
        waitForList(all, "208", "211");
        ((CheckBox) all.findViewById(R.id.cb_star)).setChecked(true);
        waitForList(all);
    }
}
