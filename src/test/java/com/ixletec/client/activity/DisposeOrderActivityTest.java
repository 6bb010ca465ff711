/*
 * Tests the order list a staff member opens from the station home, showing either reservation
 * orders or all orders. The helpers read the list through the ListView inside the
 * PullToRefreshListView, whose adapter wraps the order adapter with header views, and turn order
 * ids into list positions. Tests check the sorted ids shown, the tab labels with their counts and
 * the screen each order opens. Some tests first change hang reasons on the server.
 */
package com.ixletec.client.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;
import com.ixletec.client.bean.TaskBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DisposeOrderActivityTest extends AppTestCase {

    /** Logs the staff member in and opens the reservation orders (true) or all orders (false) from the station home. */
    static DisposeOrderActivity orders(boolean reservations) {
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        click(home, reservations ? R.id.car_dispose_order_layout : R.id.all_order_layout);
        DisposeOrderActivity orders = follow(home, DisposeOrderActivity.class);
        // Returns only once at least one order is shown, so callers always see loaded data.
        waitUntil(() -> !shown(orders).isEmpty());
        return orders;
    }

    private static ListView list(DisposeOrderActivity orders) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper; positions on
        // it count the header rows.
        return ((PullToRefreshListView) orders.findViewById(R.id.pull_refresh_bespoke)).getRefreshableView();
    }

    private static ListAdapter rows(DisposeOrderActivity orders) {
        ListAdapter adapter = list(orders).getAdapter();
        // The list's adapter is a HeaderViewListAdapter around the order adapter, and it is null
        // before the first load; the wrapped adapter's positions exclude headers.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static String id(ListAdapter rows, int i) {
        return ((TaskBean.DataBean.RecordBean) rows.getItem(i)).getId();
    }

    /** The ids of the orders in the list, sorted. */
    static List<String> shown(DisposeOrderActivity orders) {
        List<String> ids = new ArrayList<>();
        ListAdapter rows = rows(orders);
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            ids.add(id(rows, i));
        }
        // Natural String order makes the check independent of row order, so expected ids must be
        // passed already sorted, e.g. "101" before "111".
        ids.sort(null);
        return ids;
    }

    static void waitForList(DisposeOrderActivity orders, String... ids) {
        // Holds only on an exact match, so any extra or missing order keeps the wait going until
        // the timeout.
        waitUntil(() -> shown(orders).equals(Arrays.asList(ids)));
    }

    private static int index(DisposeOrderActivity orders, String id) {
        ListAdapter rows = rows(orders);
        for (int i = 0; i < rows.getCount(); i++) {
            if (id(rows, i).equals(id)) {
                // Adds the header count: with one header, the order at adapter index 2 is list
                // position 3.
                return i + list(orders).getHeaderViewsCount();
            }
        }
        throw new AssertionError("order " + id + " not listed");
    }

    /** The row the list shows for the order. */
    static View row(DisposeOrderActivity orders, String id) {
        ListView list = list(orders);
        // Uses the outer adapter, which takes the header-adjusted position that index returns.
        return list.getAdapter().getView(index(orders, id), null, list);
    }

    /** Taps the order in the list and starts the detail screen the list opens for it. */
    static <T extends Activity> T open(DisposeOrderActivity orders, String id, Class<T> screen) {
        // The click carries the header-adjusted position; neither a view nor an id is supplied.
        list(orders).performItemClick(null, index(orders, id), 0);
        return follow(orders, screen);
    }

    /** The user's pull on the list: down, a slow drag downwards, up. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at (100, 0), then moves every 10 pixels from y 20 to 600, each 10 milliseconds
        // later in event time, then up at y 600 at 610 milliseconds; the tests show this drag is
        // enough to start a reload.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 20; y <= 600; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static void tabs(DisposeOrderActivity orders, String first, String second) {
        // Tab labels carry counts in parentheses; with all eight reservations each tab shows 4.
        waitUntil(() -> text(orders, R.id.radioButton1).equals(first) && text(orders, R.id.radioButton2).equals(second));
    }

    @Test
    public void reservationOrdersByTabAndServiceTypeOpenTheScreenOfTheirStep() {
        DisposeOrderActivity orders = orders(true);
        waitForList(orders, "101", "102", "103", "104", "105", "106", "107", "108");
        tabs(orders, "预约停车(4)", "预约取车(4)");
        View row = row(orders, "106");
        assertEquals("取车已联系", text(row, R.id.tv_car_state).trim());
        assertEquals("(同程)", text(row, R.id.parking_mode_addr));
        assertEquals("13600000106", text(row, R.id.tv_order_phone));

        click(orders, R.id.radioButton2);
        waitForList(orders, "105", "106", "107", "108");
        ((Spinner) orders.findViewById(R.id.spinnear_title)).setSelection(2);
        waitForList(orders, "107");
        tabs(orders, "预约停车(2)", "预约取车(1)");
        PickActivity pick = open(orders, "107", PickActivity.class);
        waitUntil(() -> text(pick, R.id.tv_take_order_number).equals("T20261201007"));

        click(orders, R.id.radioButton1);
        // The first tab keeps the spinner filter, so only 102 and 104 remain.
        waitForList(orders, "102", "104");
        ParkingActivity parking = open(orders, "104", ParkingActivity.class);
        waitUntil(() -> text(parking, R.id.tv_order_info_number).equals("T20261201004"));
    }

    @Test
    public void allOrdersInProgressAndCompleted() {
        DisposeOrderActivity orders = orders(false);
        waitForList(orders, "101", "102", "103", "104", "105", "106", "107", "108", "111");
        // Waits for every reply so the completed count is read after all loading; it still shows 0
        // until that tab is opened.
        waitForReplies();
        tabs(orders, "进行中(9)", "已完成(0)");

        click(orders, R.id.radioButton2);
        waitForList(orders, "109", "110");
        tabs(orders, "进行中(9)", "已完成(2)");
        open(orders, "110", PickActivity.class);
    }

    @Test
    public void searchesByClientPhoneAndPullToRefreshReloadsTheListSearched() throws Exception {
        // With a hang reason on every reservation, the reservation list is empty and shows its
        // empty view.
        hang("客户要求延期", "101", "102", "103", "104", "105", "106", "107", "108");
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        click(home, R.id.car_dispose_order_layout);
        DisposeOrderActivity orders = follow(home, DisposeOrderActivity.class);
        waitUntil(() -> orders.findViewById(R.id.dispose_view_null).getVisibility() == View.VISIBLE);

        // An empty reason brings order 103 back, so the phone search can find it.
        hang("", "103");
        type(orders, R.id.search_1, "13600000103");
        click(orders, R.id.btn_seach_1);
        waitForList(orders, "103");
        assertEquals(View.VISIBLE, orders.findViewById(R.id.dispose_list_view).getVisibility());

        type(orders, R.id.search_1, "13699999999");
        click(orders, R.id.btn_seach_1);
        waitUntil(() -> "搜索不到数据，请输入正确手机号".equals(latestToast()));
        // A search with no match shows a toast and leaves the previous result in place.
        assertEquals(Arrays.asList("103"), shown(orders));

        hang("", "102", "104", "105", "106", "107", "108");
        pullDown(orders.findViewById(R.id.pull_refresh_bespoke));
        // After the pull the list shows every order without a hang reason; 101 still has one and
        // stays out.
        waitForList(orders, "102", "103", "104", "105", "106", "107", "108");
    }

    private static void hang(String reason, String... ids) throws Exception {
        synchronized (server) {
            for (String id : ids) {
                // Each task record gets the reason; as the tests show, an empty string lets the
                // order back into the reservation list.
                server.find("tasks", "id", id).put("hang_reason", reason);
            }
        }
    }
}
