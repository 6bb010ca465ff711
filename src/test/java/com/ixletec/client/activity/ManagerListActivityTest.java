/*
 * Tests the screen a regional manager reaches after login: a park picker and the managers of the
 * picked park. managerList() waits until the list has an adapter, which is set once the park's
 * managers have loaded. Tests switch parks, enter a manager's account, dial a manager, open the
 * reviews and log out.
 */
package com.ixletec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.R;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ManagerListActivityTest extends AppTestCase {

    /**
     * Seeded account that lands on the manager list and can pick between at least two parks.
     */
    private static final String REGIONAL_MANAGER = "13800000001";

    private static ManagerListActivity managerList() {
        ManagerListActivity list = follow(logIn(REGIONAL_MANAGER, PASSWORD), ManagerListActivity.class);
        ListView managers = list.findViewById(R.id.list_manager_list_1);
        waitUntil(() -> managers.getAdapter() != null);
        return list;
    }

    private static View row(ManagerListActivity list, int position) {
        ListView managers = list.findViewById(R.id.list_manager_list_1);
        return managers.getAdapter().getView(position, null, managers);
    }

    @Test
    public void aManagerPicksAParkAndSwitchesIntoTheAccountOfOneOfItsManagers() {
        ManagerListActivity list = managerList();
        ListView managers = list.findViewById(R.id.list_manager_list_1);
        assertEquals("T2停车场", text(list, R.id.spinner_manager_1));

        click(list, R.id.manager_spinner);
        pickInPopup(1);
        // Waits for the first row to show the second park's manager, which proves the second load
        // has been handled.
        waitUntil(() -> managers.getAdapter() != null && text(row(list, 0), R.id.tv_manager_manager_list_sp).equals("陈站长"));
        assertEquals("T3停车场", text(list, R.id.spinner_manager_1));
        assertEquals(1, managers.getAdapter().getCount());
        View row = row(list, 0);

        // Tapping a manager opens the station home in that manager's account, with its own name
        // and phone.
        managers.performItemClick(row, 0, 0);
        CarStationActivity home = follow(list, CarStationActivity.class);
        waitUntil(() -> text(home, R.id.tv_car_name).equals("陈站长"));
        assertEquals("13800000003", text(home, R.id.tv_car_phone));
    }

    @Test
    public void aManagerWithoutParksGetsAnEmptyList() throws Exception {
        Activity login = logIn(REGIONAL_MANAGER, PASSWORD);
        // Waits until login has started the next screen, so the change below is made before the
        // manager list is built and asks for parks.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        synchronized (server) {
            // With no parks at all, the list never gets an adapter.
            server.getState().put("parks", new JSONArray());
        }
        ManagerListActivity list = follow(login, ManagerListActivity.class);
        waitForReplies();
        assertNull(((ListView) list.findViewById(R.id.list_manager_list_1)).getAdapter());
    }

    @Test
    public void callsAManagerAndOpensTheReviews() {
        ManagerListActivity list = managerList();
        // The call button starts the dialer with the manager's number; the intent is read directly
        // because the dialer is not one of the app's screens.
        row(list, 0).findViewById(R.id.rl_more).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        click(list, R.id.title_btn_submit);
        follow(list, EvaluateActivity.class);
    }

    @Test
    public void logsOutAfterConfirming() {
        ManagerListActivity list = managerList();
        click(list, R.id.title_btn_back);
        answerDialog(true);
        // Confirming returns to login and clears the token.
        follow(list, LoginActivity.class);
        assertEquals("", list.getMainToken());
    }
}
