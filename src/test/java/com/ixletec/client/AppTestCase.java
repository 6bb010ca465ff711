/*
 * Base class for the app's Robolectric tests, giving each test a freshly reset ReceptionServer, a
 * new Volley request queue and small drivers for screens. Activities run on the paused main
 * looper. Every helper that acts on a screen idles the looper afterwards, and waitUntil keeps
 * idling it while Volley's own threads deliver replies. follow and start build activities through
 * setup, so each one comes back created, started and resumed. follow also consumes the intent it
 * checks, so successive calls walk the chain of screens in order.
 */
package com.ixletec.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletec.client.net.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import reception.stub.ReceptionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in backend of stubs/, started once in this JVM
 * (the app reads its address from the system property reception.url when Constants loads) and
 * reset to its data file before each test. Where reception.url is already set, the app uses that
 * server instead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Seeded accounts: tests log in as MANAGER to reach the manager list and as STAFF to reach the
     * station home, both with PASSWORD.
     */
    public static final String MANAGER = "13800000002";
    public static final String STAFF = "13900000001";
    public static final String PASSWORD = "123456";

    /**
     * Static so it outlives a single test: started once per JVM and only reset afterwards. It
     * stays null when reception.url was set from outside, and then no reset happens. Tests change
     * its records while holding its monitor.
     */
    protected static ReceptionServer server;

    @Before
    public void resetBackend() throws Exception {
        // Only the first test in the JVM starts the server. The property it sets is never cleared,
        // so later tests skip this branch.
        if (server == null && System.getProperty("reception.url") == null) {
            server = ReceptionServer.start(0);
            System.setProperty("reception.url", "http://localhost:" + server.getPort() + "/");
        }
        if (server != null) {
            server.reset();
        }
        // A fresh request queue for each test: a reply a former test left undelivered would hold
        // back the later requests to the same address.
        Field queue = VolleySingleton.class.getDeclaredField("volleySingleton");
        queue.setAccessible(true);
        // The old queue is stopped first so its threads no longer deliver into this test. The
        // static is then cleared so the stopped queue is not handed out again.
        if (queue.get(null) != null) {
            ((VolleySingleton) queue.get(null)).getRequestQueue().stop();
            queue.set(null, null);
        }
    }

    /** A reply still on its way when a test ends would be handled in the next test's sandbox. */
    @After
    public void waitForTheLastReplies() {
        // Fails the test after 15 seconds if some request never completes.
        waitForReplies();
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    public static void waitUntil(Callable<Boolean> condition) {
        // Wall-clock deadline rather than looper time, because the replies come from real threads.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling runs everything queued on the main looper, including reply callbacks
                // Volley posted there, before the condition is read.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Pause between checks; a condition that never holds gets at most about 750 rounds
                // (15000 / 20) before the deadline.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // fail throws an AssertionError, which is not an Exception, so the catch above does not
        // swallow it.
        fail("timed out waiting for the app");
    }

    /** Runs the main looper until the app has handled the reply of every request it has sent. */
    public static void waitForReplies() {
        // Counts the requests the queue still holds without cancelling any. The filter increments
        // the counter and answers ++open[0] < 0, which is false for every count, so cancelAll only
        // walks the current requests. With two requests pending the count is 2 and the wait goes
        // on. It reaches 0 only after Volley has finished both, which happens once each reply has
        // been delivered.
        waitUntil(() -> {
            int[] open = {0};
            VolleySingleton.getVolleySingleton(RuntimeEnvironment.getApplication()).getRequestQueue()
                    .cancelAll(request -> ++open[0] < 0);
            return open[0] == 0;
        });
    }

    /** Waits for the activity to start another one, checks its class and starts it as Android would. */
    public static <T extends Activity> T follow(final Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Removes the intent from the shadow's queue, so a second follow on the same screen waits
        // for the next screen it starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent is passed on so the new screen sees the extras the app put in it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Checks that the screen has finished and hands its result to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        waitUntil(from::isFinishing);
        // from's starting intent is the key receiveResult uses to find the request code the screen
        // was started with.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        return controller.setup().get();
    }

    /** Starts the app from its launcher and logs in on the login screen; returns the screen reached. */
    public static Activity logIn(String phone, String password) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity login = follow(main, com.ixletec.client.activity.LoginActivity.class);
        type(login, R.id.edit_login_phone, phone);
        type(login, R.id.edit_login_pass, password);
        click(login, R.id.btn_login_login);
        // Returns the login screen itself: the login reply arrives later, so callers follow from
        // here to the screen the account's role leads to.
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idling runs the work the click posted before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses a button of the CustomDialog on screen. */
    public static void answerDialog(boolean positive) {
        // This is the latest dialog of the whole test, so it must be the one the last action
        // opened; it needs the CustomDialog button ids.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(positive ? R.id.custom_dialog_positive : R.id.custom_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list popup on screen (the popups show R.layout.popup_check_1). */
    public static void pickInPopup(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_listview);
        // A row view is made through the adapter and passed with the row index as both position
        // and id; row 0 is the first entry.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
