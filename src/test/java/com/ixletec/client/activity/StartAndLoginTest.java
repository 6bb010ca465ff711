/*
 * Drives the app's start and login screens under Robolectric against the reception server. Each
 * test first logs in through the AppTestCase helpers, then builds a fresh MainActivity to act as
 * the next app start, so that second start works from the login the first one saved. The test
 * checks where that start routes after a saved login, a failing login or manager request, an empty
 * parks table, a manager account or a changed password. A last test checks which refusal messages
 * the login screen shows.
 */
package com.ixletec.client.activity;

import android.app.Activity;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.MainActivity;
import com.ixletec.client.R;
import com.ixletec.client.utils.FileUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void staffLogsInAndTheNextStartLogsInAgainFromTheSavedLogin() {
        // The phone view is filled after the screen opens, so the test waits for it before
        // checking the name.
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        waitUntil(() -> text(home, R.id.tv_car_phone).equals(STAFF));
        assertEquals("张三", text(home, R.id.tv_car_name));
        // The login must leave each of these dictionary categories cached as a non-empty file that
        // FileUtils reads by category name.
        for (String dictionary : new String[]{"city", "terminal", "park", "license"}) {
            assertTrue(dictionary, !FileUtils.readFile(home, dictionary).isEmpty());
        }

        // This second MainActivity stands for the next app start; reaching CarStationActivity
        // without typing anything shows that the saved login was used.
        Activity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        follow(restarted, CarStationActivity.class);
    }

    @Test
    public void aStartWhoseLoginOrManagerRequestFailsOpensTheLoginScreen() {
        follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        // Each endpoint is made unreachable in turn during a fresh start. Whether the saved login
        // request or the manager request fails, the start must fall back to LoginActivity and show
        // the network-error toast.
        for (String endpoint : new String[]{"login", "manager"}) {
            unreachable(endpoint, () -> follow(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class));
            assertEquals("网络异常，请查看网络是否正确", latestToast());
        }
    }

    /** Runs the steps while requests to the endpoint find no server (a proxy on a closed port). */
    private static void unreachable(String endpoint, Runnable steps) {
        // The selector is process-wide, so it is restored in finally; otherwise a failing step
        // would leave later tests routed through the dead proxy.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only a URI whose path ends in "/" plus the endpoint is sent to an HTTP proxy on
                // localhost port 1, where the connection is expected to fail. For example, with
                // endpoint "login" a path ending in /login goes to the proxy, while one ending in
                // /manager goes direct.
                return Collections.singletonList(uri.getPath().endsWith("/" + endpoint)
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void anEmptyParkDictionaryRoutesStaffAndSendsAManagerBackToLogin() throws Exception {
        // The parks table is replaced while the server's lock is held, so no request is answered
        // while the change is made.
        synchronized (server) {
            server.getState().put("parks", new JSONArray());
        }
        follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        // With no parks, a staff login still reaches CarStationActivity, both directly and on the
        // next start.
        follow(Robolectric.buildActivity(MainActivity.class).setup().get(), CarStationActivity.class);

        // A manager login is refused because no park id matches any more. The toast must carry the
        // server's missing-park message, and the next start opens LoginActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_phone, MANAGER);
        type(login, R.id.edit_login_pass, PASSWORD);
        click(login, R.id.btn_login_login);
        waitUntil(() -> "出错：缺少停车场ID".equals(latestToast()));
        follow(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void aManagerIsRoutedToTheManagerList() {
        follow(logIn(MANAGER, PASSWORD), ManagerListActivity.class);
        Activity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        follow(restarted, ManagerListActivity.class);
    }

    @Test
    public void aSavedPasswordTheServerNoLongerTakesLeadsToTheFilledLoginScreen() throws Exception {
        follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        synchronized (server) {
            // The stored password changes after the login was saved, so the saved credentials fail
            // at the next start. The login screen must come back filled with the saved phone and
            // the old password.
            server.find("users", "phone", STAFF).put("password", "654321");
        }
        Activity login = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        assertEquals(STAFF, text(login, R.id.edit_login_phone));
        assertEquals(PASSWORD, text(login, R.id.edit_login_pass));
    }

    @Test
    public void loginShowsTheMessageOfEachRefusal() {
        // A wrong password shows the server's password message in the prompt view. Then a
        // five-digit phone shows the phone-format message, which is answered before any password
        // check.
        Activity login = logIn(STAFF, "000000");
        waitUntil(() -> text(login, R.id.text_login_prompt).equals("密码错误"));
        type(login, R.id.edit_login_phone, "12345");
        click(login, R.id.btn_login_login);
        waitUntil(() -> text(login, R.id.text_login_prompt).equals("手机号码格式错误"));
    }
}
