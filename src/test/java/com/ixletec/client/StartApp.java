/*
 * Launches MainActivity and follows each screen it starts until the app stops opening new ones,
 * then prints the visible text of that screen. It then types a phone and password, defaulting to
 * STAFF and PASSWORD when login.phone or login.password are unset. It taps login, follows the
 * screens again and prints where it lands.
 */
package com.ixletec.client;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher (MyApplication, MainActivity) and follows it to the screen it
 * stays on, which it prints. With -Dlogin.phone and -Dlogin.password it logs in there. The README
 * runs it against a stand-in started apart: mvn test -Dtest=StartApp -Dreception.url=...
 */
public class StartApp extends AppTestCase {

    @Test
    public void startsAtTheLoginScreenAndLogsIn() {
        Activity screen = settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        print(screen);
        String phone = System.getProperty("login.phone", STAFF);
        type(screen, R.id.edit_login_phone, phone);
        type(screen, R.id.edit_login_pass, System.getProperty("login.password", PASSWORD));
        click(screen, R.id.btn_login_login);
        screen = settle(screen);
        print(screen);
        // Only STAFF's landing screen is checked; any other phone only prints where it lands.
        if (phone.equals(STAFF)) {
            assertEquals("com.ixletec.client.activity.CarStationActivity", screen.getClass().getName());
        }
    }

    /** Follows every screen the app opens until none opens for two seconds. */
    private static Activity settle(Activity screen) {
        // Each round waits up to two seconds for the current screen to start another; each new
        // screen starts a fresh two-second window.
        while (true) {
            final Activity current = screen;
            long end = System.currentTimeMillis() + 2000;
            try {
                // The condition also turns true once the deadline passes, so waitUntil returns
                // normally and the null check below ends the loop; the catch covers a condition
                // that throws.
                waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            } catch (AssertionError e) {
                return current;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                return current;
            }
            try {
                // The class is loaded by the name in the intent, so any screen of the app can be
                // followed without being named here.
                screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips INVISIBLE and GONE views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text are printed;
        // empty texts are left out, giving lines such as SCREEN LoginActivity: [a] [b].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
