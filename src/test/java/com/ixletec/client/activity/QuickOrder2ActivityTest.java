/*
 * Covers the two-step on-site order: the first screen picks the park, terminals, times and
 * passenger count, the second picks basic and extra services and the customer's details, and the
 * server stores the order. Service lists are read by building row views straight from the
 * adapters, and MoreServiceActivity's result is handed back to the second screen by hand. Other
 * tests change the server state under its lock, to add services, empty the terminals or tap before
 * the service list reply, and check how the screens cope.
 */
package com.ixletec.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

import static com.ixletec.client.activity.QuickOrderActivityTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuickOrder2ActivityTest extends AppTestCase {

    private static QuickOrder2Activity firstStep() {
        // The screen is started directly with an intent from the home screen, and the wait ends
        // once the terminal list has filled its label.
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        QuickOrder2Activity first = start(QuickOrder2Activity.class, new Intent(home, QuickOrder2Activity.class));
        waitUntil(() -> text(first, R.id.tv_select_park).equals("首都T2航站楼"));
        return first;
    }

    /** Picks tomorrow 09:00 as the park time and goes on to the second step. */
    private static void goOn(QuickOrder2Activity first) {
        click(first, R.id.et_select_park_time);
        // Day 1 is tomorrow, and quarter 36 is 36 × 15 minutes, i.e. 09:00.
        pickTime(1, 36);
        click(first, R.id.btn_submit);
    }

    private static View row(ListView list, int position) {
        // Passing no convertView builds a fresh row on each call, so a click on a returned row
        // changes only the adapter's state, which the next call reflects.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void takesAnOnSiteOrderWithItsBasicAndMoreServices() throws Exception {
        QuickOrder2Activity first = firstStep();
        assertEquals("T2停车场", text(first, R.id.tv_park));
        // Submitting before a park time is chosen is refused with a toast and no second step.
        click(first, R.id.btn_submit);
        assertEquals("请选择出行时间", latestToast());

        click(first, R.id.tv_park);
        pickInPopup(1);
        assertEquals("该车场收费标准为首日40元，之后每天25元", text(first, R.id.tv_desc));
        click(first, R.id.tv_select_park);
        pickInPopup(1);
        click(first, R.id.et_select_park_time);
        pickTime(1, 36);
        click(first, R.id.et_pick_time);
        // Day 3 with quarter 40 gives 40 × 15 = 600 minutes, so 10:00 three days ahead.
        pickTime(3, 40);
        // The return terminal row shows only once a pick time has been chosen.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_back_hzl).getVisibility());
        click(first, R.id.tv_back_hzl);
        pickInPopup(2);
        type(first, R.id.et_input_number, "2");
        click(first, R.id.btn_submit);

        QuickOrderServiceActivity second = follow(first, QuickOrderServiceActivity.class);
        ListView basic = second.findViewById(R.id.tv_list);
        waitUntil(() -> basic.getAdapter() != null);
        assertEquals(2, basic.getAdapter().getCount());
        assertEquals("￥30", text(row(basic, 0), R.id.tv_money));
        row(basic, 0).findViewById(R.id.cb_box).performClick();

        click(second, R.id.ontouch_more);
        MoreServiceActivity more = follow(second, MoreServiceActivity.class);
        ListView extras = more.findViewById(R.id.lv_list);
        assertEquals(3, extras.getAdapter().getCount());
        View oil = row(extras, 0);
        assertEquals("代加油", text(oil, R.id.tv_desc_1));
        oil.findViewById(R.id.rb_check_2).performClick();
        row(extras, 1).findViewById(R.id.cb_box_2).performClick();
        click(more, R.id.btn_submit);
        // Robolectric does not deliver the finished screen's result by itself, so its code and
        // intent are passed to the second screen here.
        shadowOf(second).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        ListView chosen = second.findViewById(R.id.lv_list_2);
        assertEquals(2, chosen.getAdapter().getCount());
        // Chosen again: only the wash is listed, and the other basic service replaces the first.
        row(chosen, 0).findViewById(R.id.touch_onclick).performClick();
        MoreServiceActivity again = follow(second, MoreServiceActivity.class);
        row(again.findViewById(R.id.lv_list), 1).findViewById(R.id.cb_box_2).performClick();
        click(again, R.id.btn_submit);
        shadowOf(second).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("普通洗车", text(row(chosen, 0), R.id.tv_title));
        // Choosing again replaces the whole extras list with the new choice, so the count drops
        // from 2 to 1.
        assertEquals(1, chosen.getAdapter().getCount());
        row(basic, 1).findViewById(R.id.cb_box).performClick();

        type(second, R.id.et_name, "马先生");
        type(second, R.id.tv_phone, "13612345678");
        type(second, R.id.tv_license, "京Q12345");
        click(second, R.id.btn_submit);
        QuickOrderResultActivity result = follow(second, QuickOrderResultActivity.class);
        // Submitting the second step finishes both steps, so going back from the result screen
        // does not return to the form.
        assertTrue(first.isFinishing() && second.isFinishing());
        JSONObject created = server.find("self_orders", "contact_phone", "13612345678");
        // Popup indexes map to ids one higher: park 1 is "2", leave terminal 1 is "2", return
        // terminal 2 is "3".
        assertEquals("2", created.getString("park_id"));
        assertEquals("2", created.getString("leave_terminal_id"));
        assertEquals("3", created.getString("back_terminal_id"));
        assertEquals("2", created.getString("leave_passenger_number"));
        assertEquals(LocalDate.now().plusDays(1) + " 09:00:00", created.getString("plan_park_time"));
        assertEquals(LocalDate.now().plusDays(3) + " 10:00:00", created.getString("plan_pick_time"));
        // A TreeMap sorts the services by id, so the check doesn't depend on the order the server
        // stored them in; both remarks are empty.
        Map<String, String> services = new TreeMap<>();
        JSONArray booked = created.getJSONArray("services");
        for (int i = 0; i < booked.length(); i++) {
            services.put(booked.getJSONObject(i).getString("id"), booked.getJSONObject(i).getString("remark"));
        }
        assertEquals("{4=, 6=}", services.toString());

        click(result, R.id.btn_result_btn);
        OrderRecordActivity records = follow(result, OrderRecordActivity.class);
        ListView list = records.findViewById(R.id.listView_record_order1);
        waitUntil(() -> list.getAdapter() != null);
        // The new order heads the record list, with name and phone joined by two spaces.
        assertEquals("马先生  13612345678", text(row(list, 0), R.id.tv_order_record_phone));
    }

    @Test
    public void aServiceRowReusedForAnotherShowsAndSendsOnlyItsOwnChoice() throws Exception {
        // Under the server's lock, park 0 is offered the added basic service "12" and the
        // multi-choice service "13".
        synchronized (server) {
            JSONObject state = server.getState();
            state.getJSONArray("services").put(new JSONObject().put("id", "12").put("group", "basic").put("name", "夜间代泊")
                    .put("charge_type", "202").put("strike_price", 4000).put("market_price", 5000).put("remark", "请填写返程航班号"));
            state.getJSONArray("services").put(new JSONObject().put("id", "13").put("group", "multi").put("name", "代加柴油")
                    .put("charge_type", "204").put("strike_price", 2000).put("market_price", 3000).put("remark", "0#,-10#"));
            state.getJSONArray("parks").getJSONObject(0).getJSONArray("services").put("12").put("13");
        }
        QuickOrder2Activity first = firstStep();
        goOn(first);
        QuickOrderServiceActivity second = follow(first, QuickOrderServiceActivity.class);
        ListView basic = second.findViewById(R.id.tv_list);
        waitUntil(() -> basic.getAdapter() != null);
        View valet = row(basic, 0);
        // The added basic service is the fourth row.
        assertEquals("夜间代泊", text(row(basic, 3), R.id.tv_title));
        valet.findViewById(R.id.cb_box).performClick();
        EditText flight = valet.findViewById(R.id.et_edit);
        flight.requestFocus();
        flight.setText("CA1234");
        // Checking row 3 unchecks row 0, since only one basic service is kept.
        row(basic, 3).findViewById(R.id.cb_box).performClick();
        // The list binds the first row's view again, now unchecked, after the other row is checked:
        // its flight box hides, and losing focus does not take the first service back.
        basic.getAdapter().getView(0, valet, basic);
        assertEquals(View.GONE, flight.getVisibility());

        click(second, R.id.ontouch_more);
        MoreServiceActivity more = follow(second, MoreServiceActivity.class);
        ListView extras = more.findViewById(R.id.lv_list);
        View oil = row(extras, 0);
        oil.findViewById(R.id.rb_check_3).performClick();
        // Binding the oil row's view to position 6 shows service 13 with none of the oil row's
        // choice: an empty label, an unchecked box and no radio checked.
        assertEquals("代加柴油", text(extras.getAdapter().getView(6, oil, extras), R.id.tv_desc_1));
        assertEquals("", text(oil, R.id.rb_check_3));
        assertFalse(((CheckBox) oil.findViewById(R.id.cb_box)).isChecked());
        assertEquals(-1, ((RadioGroup) oil.findViewById(R.id.rg_radio_group)).getCheckedRadioButtonId());
        // Binding back to position 0 restores the box and the third option, so choices are kept
        // per position and not in the view.
        extras.getAdapter().getView(0, oil, extras);
        assertTrue(((CheckBox) oil.findViewById(R.id.cb_box)).isChecked());
        assertTrue(((RadioButton) oil.findViewById(R.id.rb_check_3)).isChecked());
        View wash = row(extras, 1);
        wash.findViewById(R.id.cb_box_2).performClick();
        extras.getAdapter().getView(2, wash, extras);
        assertFalse(((CheckBox) wash.findViewById(R.id.cb_box_2)).isChecked());
        extras.getAdapter().getView(1, wash, extras);
        assertTrue(((CheckBox) wash.findViewById(R.id.cb_box_2)).isChecked());
        // Leaving with back sends no extras, so neither the oil nor the wash choice reaches the
        // order.
        more.onBackPressed();

        type(second, R.id.et_name, "马先生");
        type(second, R.id.tv_phone, "13612345678");
        type(second, R.id.tv_license, "京Q12345");
        click(second, R.id.btn_submit);
        follow(second, QuickOrderResultActivity.class);
        JSONArray booked = server.find("self_orders", "contact_phone", "13612345678").getJSONArray("services");
        // Only the valet service 12 is stored; the first basic service, dropped when row 3 was
        // checked, is not brought back.
        assertEquals(1, booked.length());
        assertEquals("12", booked.getJSONObject(0).getString("id"));
    }

    @Test
    public void theMoreServicesRowWaitsForTheServiceList() {
        QuickOrder2Activity first = firstStep();
        goOn(first);
        QuickOrderServiceActivity second;
        synchronized (server) {
            // Holding the lock keeps the service list from arriving before the more-services row
            // is tapped.
            second = follow(first, QuickOrderServiceActivity.class);
            click(second, R.id.ontouch_more);
        }
        // The tap before the list arrived opened nothing; the same tap works once the adapter is
        // set.
        assertNull(shadowOf(second).getNextStartedActivity());
        ListView basic = second.findViewById(R.id.tv_list);
        waitUntil(() -> basic.getAdapter() != null);
        click(second, R.id.ontouch_more);
        follow(second, MoreServiceActivity.class);
    }

    @Test
    public void noTerminalsLeaveTheTerminalsUnchosenAndTheOrderGoesOn() throws Exception {
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        synchronized (server) {
            // Terminals are emptied after login but before the screen asks for them.
            server.getState().put("terminals", new JSONArray());
        }
        QuickOrder2Activity first = start(QuickOrder2Activity.class, new Intent(home, QuickOrder2Activity.class));
        // No label change is coming to wait for, so this waits for the pending replies instead.
        waitForReplies();
        assertEquals("T2停车场", text(first, R.id.tv_park));
        // With no terminals the terminal label stays empty, yet the park is still filled and goOn
        // still reaches the second step.
        assertEquals("", text(first, R.id.tv_select_park));
        goOn(first);
        follow(first, QuickOrderServiceActivity.class);
    }

    @Test
    public void theSecondStepRefusesAMissingNameABadPhoneAndABadPlate() {
        QuickOrder2Activity first = firstStep();
        goOn(first);
        QuickOrderServiceActivity second = follow(first, QuickOrderServiceActivity.class);
        click(second, R.id.btn_submit);
        assertEquals("请输入正确名字", latestToast());
        type(second, R.id.et_name, "马先生");
        // Ten digits are refused as a phone number.
        type(second, R.id.tv_phone, "1361234567");
        click(second, R.id.btn_submit);
        assertEquals("请输入正确手机号", latestToast());
        type(second, R.id.tv_phone, "13612345678");
        // A plate without its leading province character is refused.
        type(second, R.id.tv_license, "Q12345");
        click(second, R.id.btn_submit);
        assertEquals("请输入正确车牌号", latestToast());
        // None of the refused submits reached the server.
        assertEquals(null, server.find("self_orders", "contact_phone", "13612345678"));
    }
}
