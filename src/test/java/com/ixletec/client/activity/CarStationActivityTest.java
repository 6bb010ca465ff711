/*
 * Drives the station home screen that a STAFF login reaches, against the seeded backend. home()
 * waits until the order count shows eight, so every test starts after the first load. Tests change
 * server records under the server's monitor, then check that the counts, tiles, help page, logout
 * and version check react.
 */
package com.ixletec.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.ixletec.client.AppTestCase;
import com.ixletec.client.Constants;
import com.ixletec.client.R;
import com.ixletec.client.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CarStationActivityTest extends AppTestCase {

    private static CarStationActivity home() {
        CarStationActivity home = follow(logIn(STAFF, PASSWORD), CarStationActivity.class);
        // Eight is the count the seed gives STAFF; waiting for it proves the home data has loaded
        // before any test acts.
        waitUntil(() -> text(home, R.id.tv_car_order_number).equals("8"));
        return home;
    }

    @Test
    public void showsTheUserTheCountsTheVersionAndCachesTheServiceTypes() {
        CarStationActivity home = home();
        assertEquals("张三", text(home, R.id.tv_car_name));
        assertEquals(STAFF, text(home, R.id.tv_car_phone));
        assertEquals("6", text(home, R.id.tv_my_order_number));
        assertEquals("版本号：1.0.0", text(home, R.id.tv_version));
        // The service types are cached by a separate reply, so this waits before comparing; keys
        // and labels are two parallel lists in the same order.
        waitUntil(() -> !CacheUtils.readFileArray(home, "serviceTypeKey").isEmpty());
        assertEquals(Arrays.asList("0", "help", "self", "oneself"), CacheUtils.readFileArray(home, "serviceTypeKey"));
        assertEquals(Arrays.asList("全部订单", "代客泊车", "自行泊车", "自助泊车"), CacheUtils.readFileArray(home, "serviceTypeValue"));
    }

    @Test
    public void theCountsFollowTheServerOnRefreshAndFromTheService() throws Exception {
        CarStationActivity home = home();
        synchronized (server) {
            // Setting service_status to 9 on one order takes it out of the count: 8 becomes 7
            // after the refresh tap.
            server.task("ctrip", "101").put("service_status", 9);
        }
        click(home, R.id.title_btn_submit);
        waitUntil(() -> text(home, R.id.tv_car_order_number).equals("7"));
        assertEquals("刷新数据成功", latestToast());

        synchronized (server) {
            server.task("self", "102").put("service_status", 9);
        }
        // Advances the main looper's clock by 30 seconds without any tap; the count then drops
        // from 7 to 6, so the screen reloads on its own within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> text(home, R.id.tv_car_order_number).equals("6"));
    }

    @Test
    public void tilesCheckTheSavedLoginBeforeOpeningTheirScreen() throws Exception {
        CarStationActivity home = home();
        click(home, R.id.check_table);
        TableListActivity report = follow(home, TableListActivity.class);
        // The report screen gets the logged-in phone as an extra and loads the report page under
        // Constants.URL.
        assertEquals(STAFF, report.getIntent().getStringExtra("phone"));
        assertEquals(Constants.URL + "wap/index/app_report", shadowOf((WebView) report.findViewById(R.id.wv_web)).getLastLoadedUrl());

        synchronized (server) {
            // A new password on the server makes the saved login stale. The next tile tap sends
            // the user back to login with the wrong-password toast and clears the saved password.
            server.find("users", "phone", STAFF).put("password", "654321");
        }
        click(home, R.id.quick_order_layout);
        follow(home, LoginActivity.class);
        assertEquals("密码不正确，请重新登录", latestToast());
        assertEquals("", home.getSaveLoginPassword());
    }

    @Test
    public void opensTheHelpPageAndLogsOut() {
        CarStationActivity home = home();
        click(home, R.id.tv_car_station_help);
        HelpActivity help = follow(home, HelpActivity.class);
        assertEquals(Constants.ServiceID.URL_HELP, shadowOf((WebView) help.findViewById(R.id.wv_web)).getLastLoadedUrl());

        click(home, R.id.tv_car_exit);
        answerDialog(true);
        follow(home, LoginActivity.class);
        assertEquals("", home.getMainToken());
    }

    @Test
    public void offersANewerVersionAndDownloadsIt() throws Exception {
        // Set before the screen starts, so the download finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        synchronized (server) {
            // Raises the server's app version above the 1.0.0 the screen shows, so the update
            // notice appears.
            server.getState().getJSONObject("app").put("version", "1.1.0");
        }
        CarStationActivity home = home();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the tap, the latest alert dialog is the download dialog, which closes when the
        // download ends.
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> !download.isShowing());
        // The stand-in's APK is not signed like the app, so it is not handed to the installer.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
