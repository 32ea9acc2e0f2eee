/*
 * Tests where SplashScreen leads after its delay, and Login's handling of a mobile number. Each
 * test sets the signed-in user with signIn, or the network with setOnline, before opening a
 * screen. Results are read from the next started activity, from text on screen and from the
 * backend's request log.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.sybevan.bazarex.activities.Login;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.OTP_Verification;
import com.sybevan.bazarex.activities.SetPIN;
import com.sybevan.bazarex.activities.SignUp;
import com.sybevan.bazarex.activities.SplashScreen;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.activity.session.SessionManager;

/** The start (SplashScreen's routing) and Login, against the backend stand-in. */
public class StartAndLoginTest extends AppTestCase {

    /**
     * Types into etMobile and clicks Submit without running the looper; callers idle or wait
     * themselves.
     */
    private Login submit(Login login, String mobile) {
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    @Test
    public void startOpensLoginAndLoginSendsOtp() {
        SplashScreen splash = open(SplashScreen.class);
        idleFor(1500);
        // Nothing has started after 1.5 s, but Login has after 2.5 s, so the splash delay lies
        // between the two.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(1000);
        Login login = follow(splash, Login.class);
        assertTrue(splash.isFinishing());
        assertNull("only one next screen", nextStarted(splash));

        submit(login, "9876543210");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        OTP_Verification otp = follow(login, OTP_Verification.class);
        assertEquals("9876543210", otp.mobile);
        // The login request carries the device token Firebase gives, and either field order of the
        // logged map is accepted.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(backend.log().contains("POST /login {mobile=9876543210, token=" + token + "}")
                || backend.log().contains("POST /login {token=" + token + ", mobile=9876543210}"));
        // The OTP issued for the number is recorded by the backend rather than read from the
        // screen.
        assertNotNull(backend.lastOtp("9876543210"));
    }

    @Test
    public void signedInUsersGoToMainOrSetPin() {
        // A user with PIN 1234 goes to MainActivity, and after the start the session's user type
        // reads CUSTOMER, though signIn was given VENDOR.
        signIn("1", "9876543210", "1234", "VENDOR");
        SplashScreen splash = open(SplashScreen.class);
        idleFor(2500);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("CUSTOMER", new SessionManager(context()).getUserType());

        // PIN "0" marks a PIN not yet set, so the start goes to SetPIN instead.
        signIn("2", "9876543211", "0", "CUSTOMER");
        splash = open(SplashScreen.class);
        idleFor(2500);
        assertEquals(SetPIN.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void offlineStartWaitsForRetryOnline() {
        setOnline(false);
        SplashScreen splash = open(SplashScreen.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(splash, "No Internet Connection") && showsText(splash, "Retry"));
        // tv3 is the Retry control; while still offline it keeps the dialog open and starts
        // nothing, even after 2.5 s.
        dialog.findViewById(R.id.tv3).performClick();
        idleFor(2500);
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(splash));

        setOnline(true);
        // Once online, Retry closes the dialog and the usual delay leads to Login.
        dialog.findViewById(R.id.tv3).performClick();
        assertFalse(dialog.isShowing());
        idleFor(2500);
        follow(splash, Login.class);
    }

    @Test
    public void loginRefusesBadNumbersAndUnknownOrBlockedUsers() {
        Login login = open(Login.class);
        submit(login, "");
        idleFor(100);
        assertTrue(showsText(login, "Enter Mobile Number"));
        submit(login, "987654321");
        idleFor(100);
        assertTrue(showsText(login, "Invalid Mobile Number"));
        // The empty and the nine-digit number are refused on the device, so no login request was
        // logged.
        assertTrue(backend.log().stream().noneMatch(l -> l.startsWith("POST /login")));

        // In the backend's data, 9000000000 is not registered and 9876543212 is blocked; neither
        // leads to another screen.
        submit(login, "9000000000");
        waitUntil(() -> showsText(login, "You are not a Registered User!!"));
        submit(login, "9876543212");
        waitUntil(() -> showsText(login, "User Blocked. Contact Admin!!"));
        assertNull(nextStarted(login));
    }

    @Test
    public void loginSkipSignUpAndBack() {
        // MODE is written as VENDOR straight into the session, so the later CUSTOMER check shows
        // that Skip replaced it.
        new SessionManager(context()).editor.putString("MODE", "VENDOR").commit();
        Login login = open(Login.class);
        login.findViewById(R.id.tvSignup).performClick();
        follow(login, SignUp.class);
        // Sign-up opens over Login without finishing it, unlike Skip.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tvSkip).performClick();
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CUSTOMER", new SessionManager(context()).getUserType());
        assertTrue(login.isFinishing());

        Login again = open(Login.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
