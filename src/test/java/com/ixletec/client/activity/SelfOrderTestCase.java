/*
 * Helpers that walk from login through the station home to the self-order lists and the order
 * detail, for the self-order tests. home must come first, list opens a tile's screen, and order
 * picks the pending tab that holds the order before opening it. List contents are read through the
 * ListView adapter rather than the drawn views. All waits go through the inherited waitUntil and
 * waitForReplies.
 */
package com.ixletec.client.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;
import com.ixletec.client.bean.SelfPendingBean;
import com.ixletec.client.utils.CacheUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Ways through the self-order screens, as the station home joins them, shared by their tests. */
public abstract class SelfOrderTestCase extends AppTestCase {

    /** Lets a frame pass, as a device does after a screen starts or a spinner is set: the spinner reports its selection then. */
    static void frame() {
        // Advances the main looper by 100 ms of clock time, running what falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Logs the staff member in and waits until the station home has cached the service types. */
    static CarStationActivity home() {
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        // The wait ends when four service types are cached, so screens opened later find them.
        waitUntil(() -> CacheUtils.readFileArray(home, "serviceTypeKey").size() == 4);
        return home;
    }

    /** Opens the self-order list of a station-home tile. */
    static <T extends Activity> T list(CarStationActivity home, int tile, Class<T> screen) {
        click(home, tile);
        T list = follow(home, screen);
        // The frame after start lets the spinner report its first selection, and the reload it
        // triggers is then awaited.
        frame();
        waitForReplies();
        return list;
    }

    /** The ids of the orders in the list, in the list's order. */
    static List<String> shown(Activity list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = ((ListView) list.findViewById(R.id.lv_list)).getAdapter();
        // Before the first reply there may be no adapter, which counts as an empty list. Every
        // item is expected to be a RecordBean.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ids.add(((SelfPendingBean.DataBean.RecordBean) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /** Waits until the list shows these orders, in any order. */
    static void waitForList(Activity list, String... ids) {
        List<String> wanted = new ArrayList<>(Arrays.asList(ids));
        // Both lists are sorted before comparing, so order does not matter, but a duplicate id
        // still makes them differ.
        wanted.sort(null);
        waitUntil(() -> {
            List<String> shown = shown(list);
            shown.sort(null);
            return shown.equals(wanted);
        });
    }

    /** The row of the order as the list draws it. */
    static View row(Activity list, String id) {
        ListView view = (ListView) list.findViewById(R.id.lv_list);
        // The id must be in the list: indexOf gives the adapter position of the row to draw.
        return view.getAdapter().getView(shown(list).indexOf(id), null, view);
    }

    /** Taps the order in the list and starts the screen the list opens for it. */
    static <T extends Activity> T open(Activity list, String id, Class<T> screen) {
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, shown(list).indexOf(id), 0);
        // follow starts the screen from the intent the item click started.
        return follow(list, screen);
    }

    static SelfPendingActivity pendingList() {
        SelfPendingActivity pending = list(home(), R.id.car_myself_order_layout, SelfPendingActivity.class);
        waitForList(pending, "201", "202");
        return pending;
    }

    static SelfOrderInfoActivity order(String id) throws Exception {
        return order(pendingList(), id);
    }

    /** Opens the order from the pending list (park_appoint orders on the first tab, the others on the second). */
    static SelfOrderInfoActivity order(SelfPendingActivity pending, String id) throws Exception {
        // park_appoint orders sit on the first tab and all others on the second. The status is
        // read before the tab is clicked.
        boolean park = server.selfOrder(id).getString("order_status").equals("park_appoint");
        waitForReplies();
        click(pending, park ? R.id.radioButton1 : R.id.radioButton2);
        waitUntil(() -> shown(pending).contains(id));
        SelfOrderInfoActivity info = open(pending, id, SelfOrderInfoActivity.class);
        // The detail is drawn once its order number equals the server's order_no for that id.
        waitUntil(() -> text(info, R.id.tv_order_number).equals(server.selfOrder(id).getString("order_no")));
        waitForReplies();
        return info;
    }
}
