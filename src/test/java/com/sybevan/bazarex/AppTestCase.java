/*
 * Base class for Robolectric UI tests. One in-process Backend on port 18080 is shared by every
 * test and reset before each. Helpers drive the paused main looper so Volley replies and snackbar
 * timers advance, open screens, follow started intents, search view trees for text and write a
 * signed-in session.
 */
package com.sybevan.bazarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bazarex.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.activity.session.SessionManager;

/** Runs the app's screens under Robolectric against the backend stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so it survives across test instances and classes in the same JVM; it is started once
     * and never stopped here.
     */
    protected static Backend backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = Backend.start(18080);
        }
        // Reset before every test so data written by an earlier test, such as a changed PIN, does
        // not carry over.
        backend.reset();
    }

    /** Posts a form straight to the backend, as another device or buyer would. */
    protected static String post(String endpoint, String form) throws Exception {
        // Same port the backend was started on; the form is written raw, so it must already be
        // URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so a failed post
        // surfaces as an exception rather than a body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** How many requests the backend has had at this endpoint. */
    protected static long posts(String endpoint) {
        // The trailing space makes the match exact: posts("pin") counts "POST /pin ..." but not
        // "POST /pin2 ...".
        return backend.log().stream().filter(l -> l.startsWith("POST /" + endpoint + " ")).count();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting Volley's replies arrive, until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline of 10 000 ms, since idling the looper does not advance real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what is queued on the main looper; Volley delivers responses there, so without
            // this no reply would ever reach the activity.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // Gives the backend and Volley's network threads real time to answer before the
                // next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void idleFor(long millis) {
        // Advances the paused looper's clock, running tasks posted with delays up to that point,
        // such as snackbar timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * True when the activity shows the text after the snackbar had time to appear; then lets it time
     * out, so the next one is not queued behind it (Material holds a queued snackbar weakly).
     */
    protected boolean snackShows(Activity activity, String text) {
        idleFor(1000);
        boolean shown = showsText(activity, text);
        idleFor(3500);
        return shown;
    }

    @After
    public void letSnackbarsTimeOut() {
        // Runs after every test so a snackbar still on screen times out before the next test
        // starts.
        idleFor(4000);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            // Online means a connected Wi-Fi NetworkInfo as the active one, which is what
            // NetworkUtils.isNetworkAvailable reads; offline clears it so that check returns
            // false.
            shadowOf(manager).setDefaultNetworkActive(true);
            shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    protected <T extends Activity> T open(Class<T> cls) {
        // setup drives the activity through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started, or null. */
    protected Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // out once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the given activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // Reopens with the started intent itself, so its extras reach the new screen.
        return open(expected, intent);
    }

    protected static boolean showsText(View root, String text) {
        // Substring match on visible TextViews only: "Hi" matches a label reading "Hi, Test
        // Retailer", but a hidden view never counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the activity's window, or the dialog shown last, shows the text. */
    protected static boolean showsText(Activity activity, String text) {
        // Only the most recent dialog is examined, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return showsText(activity.getWindow().getDecorView(), text)
                || (dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text));
    }

    /** Signs a user in the way OTP_Verification stores it. */
    protected SessionManager signIn(String retailerId, String mobile, String pin, String mode) {
        SessionManager session = new SessionManager(context());
        session.editor.putBoolean("IsLoggedIn", true);
        // The login value is a one-element JSON array carrying the retailer id, mobile and PIN
        // given here.
        session.editor.putString("login", "[{\"retailer_id\":\"" + retailerId + "\",\"retailer_name\":\"Test Retailer\",\"retailer_mobile\":\""
                + mobile + "\",\"retailer_branch\":\"Main Branch\",\"retailer_email\":\"test@example.com\",\"android_user_pin\":\"" + pin + "\",\"is_branch\":\"0\"}]");
        session.editor.putString("pin", pin);
        session.editor.putString("MODE", mode);
        // commit writes synchronously, so an activity opened right after reads this session.
        session.editor.commit();
        return session;
    }
}
