/*
 * Tests the one-screen quick order opened from the home screen: the chosen terminal decides the
 * park list, the park decides whether the service option shows, and the submitted order is checked
 * against the server's copy. pickTime, which the two-step order tests reuse, sets the date-time
 * wheels.
 */
package com.ixletec.client.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;
import com.ixletec.client.weiget.time.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class QuickOrderActivityTest extends AppTestCase {

    static QuickOrderActivity quickOrder() {
        // Logs in, opens the quick order screen from the home tile and waits for the first park to
        // be filled.
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        click(home, R.id.quick_order_layout);
        QuickOrderActivity order = follow(home, QuickOrderActivity.class);
        waitUntil(() -> text(order, R.id.tv_park).equals("T2停车场"));
        return order;
    }

    /** Turns the wheels of the date-time popup on screen to the day (0 = today) and quarter hour, and confirms. */
    static void pickTime(int day, int quarter) {
        // Works on the latest popup, so it must be called right after the time field was pressed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((WheelView) content.findViewById(R.id.day_main)).setCurrentItem(day);
        ((WheelView) content.findViewById(R.id.hour_main)).setCurrentItem(quarter);
        content.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void ordersForAWalkInCustomerAtTheChosenTerminalParkAndTimes() throws Exception {
        QuickOrderActivity order = quickOrder();
        assertEquals("首都T2航站楼", text(order, R.id.tv_leave_terminal));
        assertEquals("该车场收费标准为首日30元，之后每天20元", text(order, R.id.tv_park_desc));

        click(order, R.id.cb_select);
        click(order, R.id.tv_leave_terminal);
        pickInPopup(1);
        // A new leave terminal reloads its parks; the service row hides and its box is cleared.
        waitUntil(() -> text(order, R.id.tv_park).equals("T3停车场"));
        assertEquals(View.GONE, order.findViewById(R.id.ll_service).getVisibility());
        assertFalse(((CheckBox) order.findViewById(R.id.cb_select)).isChecked());
        click(order, R.id.tv_leave_terminal);
        pickInPopup(2);
        waitUntil(() -> text(order, R.id.tv_park).equals("大兴停车场"));
        click(order, R.id.tv_park);
        pickInPopup(0);
        // Picking park 0 at 大兴 shows the service row again, so the box is checked afresh.
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_service).getVisibility());
        click(order, R.id.cb_select);

        String day = LocalDate.now().plusDays(2).toString();
        click(order, R.id.tv_plan_park_time);
        pickTime(1, 36);
        click(order, R.id.tv_plan_pick_time);
        // Day 2 with quarter 42 gives 42 × 15 = 630 minutes, so 10:30 the day after tomorrow,
        // which is the day string above.
        pickTime(2, 42);
        assertEquals(day + " 10:30:00", text(order, R.id.tv_plan_pick_time));
        click(order, R.id.tv_back_terminal);
        pickInPopup(0);
        type(order, R.id.tv_contact_name, "马女士");
        click(order, R.id.lady);
        type(order, R.id.tv_contact_phone, "13612345678");
        type(order, R.id.tv_contact_license_no, "京Q12345");
        click(order, R.id.btn_quick_submit);

        QuickOrderResultActivity result = follow(order, QuickOrderResultActivity.class);
        assertEquals("提交成功！", text(result, R.id.tv_order_result_text));
        JSONObject created = server.find("self_orders", "contact_phone", "13612345678");
        assertEquals("马女士", created.getString("contact_name"));
        // Choosing the lady button is stored as gender "female".
        assertEquals("female", created.getString("contact_gender"));
        // Park index 0 at the third terminal is stored as park id "3", leave terminal index 2 as
        // "3" and return terminal index 0 as "1".
        assertEquals("3", created.getString("park_id"));
        assertEquals("3", created.getString("leave_terminal_id"));
        assertEquals("1", created.getString("back_terminal_id"));
        assertEquals("oneself", created.getString("service_type"));
        assertEquals(LocalDate.now().plusDays(1) + " 09:00:00", created.getString("plan_park_time"));
        assertEquals(day + " 10:30:00", created.getString("plan_pick_time"));
        assertEquals(STAFF, created.getString("created_by"));
    }

    @Test
    public void noTerminalsLeaveTheFormOpenAndTheServerRefusesTheOrder() throws Exception {
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        synchronized (server) {
            server.getState().put("terminals", new JSONArray());
        }
        click(home, R.id.quick_order_layout);
        QuickOrderActivity order = follow(home, QuickOrderActivity.class);
        // With no terminals there is no label change to wait for, so the test waits for the
        // replies and then finds the terminal empty.
        waitForReplies();
        assertEquals("", text(order, R.id.tv_leave_terminal));
        type(order, R.id.tv_contact_name, "马女士");
        // With only a name the screen still sends the order; the refusal toast comes from the
        // server's reply, hence the wait.
        click(order, R.id.btn_quick_submit);
        waitUntil(() -> "下单信息不完整".equals(latestToast()));
    }

    @Test
    public void refusesAnOrderWithoutANameAndShowsTheServersRefusal() throws Exception {
        QuickOrderActivity order = quickOrder();
        int orders = server.getState().getJSONArray("self_orders").length();
        click(order, R.id.btn_quick_submit);
        // A missing name is refused on the screen at once, with no wait.
        assertEquals("请输入名字", latestToast());

        type(order, R.id.tv_contact_name, "马女士");
        // A seven-digit phone passes the screen and is refused by the server, which adds no order
        // and opens no result screen.
        type(order, R.id.tv_contact_phone, "1361234");
        type(order, R.id.tv_contact_license_no, "京Q12345");
        click(order, R.id.btn_quick_submit);
        waitUntil(() -> "下单信息有误".equals(latestToast()));
        assertEquals(orders, server.getState().getJSONArray("self_orders").length());
        assertEquals(null, shadowOf(order).getNextStartedActivity());
    }
}
