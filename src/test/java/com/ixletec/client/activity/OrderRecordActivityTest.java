/*
 * Tests the record screen for quick orders, opened with the title button of the quick order screen
 * that QuickOrderActivityTest reaches. It checks the two listed orders and the phone search. It
 * then opens the order the search finds and compares its detail screen with server record 208.
 * Last, it checks the empty view shown for an unknown phone.
 */
package com.ixletec.client.activity;

import android.view.View;
import android.widget.ListView;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrderRecordActivityTest extends AppTestCase {

    @Test
    public void listsTheQuickOrdersOfTheAccountSearchesThemByPhoneAndOpensOne() throws Exception {
        QuickOrderActivity order = QuickOrderActivityTest.quickOrder();
        click(order, R.id.title_btn_submit);
        OrderRecordActivity records = follow(order, OrderRecordActivity.class);
        ListView list = records.findViewById(R.id.listView_record_order1);
        // The adapter is set once the records have loaded; the account has two orders.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("王先生  13700000001", text(first, R.id.tv_order_record_phone));
        assertEquals("进行中", text(first, R.id.tv__recrod_car_state));

        type(records, R.id.search_1, "13700000006");
        click(records, R.id.btn_seach_1);
        // The search replaces the list with the single matching order.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View found = list.getAdapter().getView(0, null, list);
        assertEquals("已完成", text(found, R.id.tv__recrod_car_state));
        assertEquals("京E55667", text(found, R.id.tv_car_record_infomation));
        list.performItemClick(found, 0, 0);

        OrderInfoActivity info = follow(records, OrderInfoActivity.class);
        waitUntil(() -> text(info, R.id.tv_order_info_phone).equals("赵女士  13700000006"));
        assertEquals("已完成", text(info, R.id.tv_order_info_state));
        assertEquals("京E55667", text(info, R.id.tv_order_info_car_number));
        assertEquals("代客泊车", text(info, R.id.tv_order_info_stopcarstion));
        // Planned times are compared with the server's self order 208, the order the search found.
        assertEquals(server.selfOrder("208").getString("plan_park_time"), text(info, R.id.tv_order_info_expect_park_time));
        assertEquals(server.selfOrder("208").getString("plan_pick_time"), text(info, R.id.tv_order_info_expect_pick_time));

        type(records, R.id.search_1, "13999999999");
        click(records, R.id.btn_seach_1);
        // A phone with no orders shows the empty layout and hides the list.
        waitUntil(() -> records.findViewById(R.id.null_order_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
