/*
 * Drives the sign-in and account screens end to end against the shared Backend. Each test types
 * into fields, clicks, waits for Volley replies and snackbars, and follows started intents to the
 * next screen. It then checks the stored session and the backend's log or answers. A PIN stored on
 * the server is read back by requesting a fresh OTP and posting it, since the verify reply carries
 * android_user_pin.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.sybevan.bazarex.activities.ChangePin;
import com.sybevan.bazarex.activities.Login;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.OTP_Signup;
import com.sybevan.bazarex.activities.OTP_Verification;
import com.sybevan.bazarex.activities.OtpVerificationForForgotPin;
import com.sybevan.bazarex.activities.SetPIN;
import com.sybevan.bazarex.activities.SignUp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.activity.session.SessionManager;

/** Sign-up, OTP, PIN and customer/vendor mode, against the backend stand-in. */
public class AuthTest extends AppTestCase {

    /**
     * setText fires the field's TextWatchers, which is what makes screens react to typing, such as
     * the OTP field submitting on its own.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the snackbar shown last in the activity's window, or null. */
    private static String snack(Activity a) {
        // A one-slot array lets the recursive find record its result; it keeps the last snackbar
        // text met in tree order.
        TextView[] last = new TextView[1];
        find(a.getWindow().getDecorView(), last);
        return last[0] == null ? null : last[0].getText().toString();
    }

    private static void find(View v, TextView[] last) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) last[0] = (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), last);
        }
    }

    private void waitForSnack(Activity a, String text) {
        try {
            waitUntil(() -> text.equals(snack(a)));
        } catch (AssertionError e) {
            // On timeout, repeats the check as an assertion so the failure shows the expected and
            // actual snackbar text.
            assertEquals(text, snack(a));
        }
        // Lets it time out, so the next one is not queued behind it (see snackShows).
        idleFor(3500);
    }

    private <T extends Activity> T waitAndFollow(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so follow can still take it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    /** Clicks the row of a RecyclerView that shows the text. */
    private void pick(RecyclerView list, String text) {
        // Rows can exist only once a reply has filled the list and made it visible.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // Without a measure and layout pass the RecyclerView has no child rows. A 480 by 800 px
        // pass creates only the rows that fit, so the wanted row must be among them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private OTP_Verification loginAs(String mobile) {
        Login login = open(Login.class);
        type(login, R.id.etMobile, mobile);
        click(login, R.id.btnSubmit);
        return waitAndFollow(login, OTP_Verification.class);
    }

    @Test
    public void otpSignsInAndSetPinStoresThePin() throws Exception {
        // This number has PIN 0 on the backend, so a right OTP leads on to SetPIN instead of the
        // main screen.
        OTP_Verification otp = loginAs("9876543211");
        type(otp, R.id.etOTP, backend.lastOtp("9876543211"));   // sent as soon as 5 digits are in
        SetPIN setPin = waitAndFollow(otp, SetPIN.class);
        SessionManager session = new SessionManager(context());
        assertTrue(session.isLoggedIn());
        assertTrue(session.getUserDetails().get("login").contains("\"retailer_id\":\"2\""));
        // The session already holds the server's PIN of 0 before SetPIN stores the new one.
        assertEquals("0", session.getPin());
        assertTrue(showsText(setPin, "Hi, Anand M"));

        type(setPin, R.id.etPin1, "5678");
        type(setPin, R.id.etPin2, "5678");
        click(setPin, R.id.btnSubmit);
        waitAndFollow(setPin, MainActivity.class);
        assertEquals("5678", session.getPin());
        // Requesting a new OTP and verifying it returns the account as stored on the backend,
        // showing the PIN was saved there too.
        post("login", "mobile=9876543211&token=");
        assertTrue(post("otp", "mobile=9876543211&otp=" + backend.lastOtp("9876543211")).contains("\"android_user_pin\":\"5678\""));
    }

    @Test
    public void otpWithPinOpensMainAndRefusesBadInput() {
        // This number already has PIN 1234, so a right OTP opens MainActivity directly.
        OTP_Verification otp = loginAs("9876543210");
        click(otp, R.id.btnVerify);
        waitForSnack(otp, "Enter OTP");
        String right = backend.lastOtp("9876543210");
        // Picks a wrong code that can never equal the right one: 22222 when the right one is
        // 11111, else 11111.
        type(otp, R.id.etOTP, right.equals("11111") ? "22222" : "11111");
        waitForSnack(otp, "Incorrect OTP !");

        type(otp, R.id.etOTP, right);
        waitAndFollow(otp, MainActivity.class);
        SessionManager session = new SessionManager(context());
        assertEquals("1234", session.getPin());
        assertEquals("2", session.getCartCount());
    }

    @Test
    public void setPinRefusesUnequalPinsAndSkipKeepsNone() {
        // Signed in with PIN 0, the state after a first OTP.
        signIn("2", "9876543211", "0", "CUSTOMER");
        SetPIN setPin = open(SetPIN.class);
        type(setPin, R.id.etPin1, "1111");
        type(setPin, R.id.etPin2, "2222");
        click(setPin, R.id.btnSubmit);
        waitForSnack(setPin, "PIN does not match");
        // Skip must leave the stored PIN at 0 and post nothing to the pin endpoint.
        click(setPin, R.id.tvSkip);
        follow(setPin, MainActivity.class);
        assertEquals("0", new SessionManager(context()).getPin());
        assertTrue(backend.log().stream().noneMatch(l -> l.startsWith("POST /pin")));
    }

    @Test
    public void signUpRegistersAndShowsTheSummary() throws Exception {
        Login login = open(Login.class);
        click(login, R.id.tvSignup);
        SignUp signUp = follow(login, SignUp.class);
        click(signUp, R.id.tvState);
        pick(signUp.stateList, "Tamil Nadu");
        // Picking a state leaves the whole state list cached in preferences, so another state such
        // as Kerala is found there too.
        assertTrue(new SessionManager(context()).preferences.getString("state", "").contains("Kerala"));
        click(signUp, R.id.tvCity);
        pick(signUp.cityList, "Coimbatore");
        type(signUp, R.id.etCompany, "New Mart");
        type(signUp, R.id.etName, "Kavya R");
        type(signUp, R.id.etEmail, "kavya@newmart.example");
        type(signUp, R.id.etMobile, "9123456780");
        type(signUp, R.id.etAddress, "1 Main Road");
        type(signUp, R.id.etPin, "641001");
        click(signUp, R.id.btnSignup);
        OTP_Signup summary = waitAndFollow(signUp, OTP_Signup.class);
        assertTrue(signUp.isFinishing());
        assertEquals("New Mart", summary.companyView.getText().toString());
        assertEquals("Coimbatore", summary.cityView.getText().toString());
        assertEquals("Tamil Nadu", summary.stateView.getText().toString());
        // The backend records the new retailer with id 4, and a later login for the new mobile
        // succeeds.
        assertTrue(backend.log().contains("registered retailer 4 with mobile 9123456780"));
        assertEquals("{\"Response\":\"Success\"}", post("login", "mobile=9123456780&token="));
        click(summary, R.id.btnSkip);
        follow(summary, MainActivity.class);
    }

    @Test
    public void signUpChecksTheFormInOrder() {
        SignUp signUp = open(SignUp.class);
        click(signUp, R.id.tvCity);
        waitForSnack(signUp, "Please select state");
        // Each row names the snackbar expected after submitting, followed by pairs of field id
        // name and the text typed first. Earlier fields keep their text, so every row fixes the
        // previous error and exposes the next. For example, 987654321 has nine digits and gives
        // Invalid Mobile Number; the next row types ten digits and a five-digit landline.
        String[][] steps = {{"Enter Company Name"}, {"Enter Name", "etCompany", "Shop"},
                {"Invalid E-mail", "etName", "Asha", "etEmail", "asha@"}, {"Enter Mobile Number", "etEmail", "asha@shop.example"},
                {"Invalid Mobile Number", "etMobile", "987654321"}, {"Invalid Alternative Number", "etMobile", "9876543210", "etLandline", "12345"},
                {"Enter Address", "etLandline", "0484123"}, {"Enter Pin Code", "etAddress", "2 Road"},
                {"Invalid Pin Code", "etPin", "68201"}, {"Select State", "etPin", "682011"}, {"Select District"}};
        for (String[] step : steps) {
            for (int i = 1; i < step.length; i += 2) {
                // Turns the field's id name, such as etCompany, into its resource id.
                type(signUp, signUp.getResources().getIdentifier(step[i], "id", signUp.getPackageName()), step[i + 1]);
            }
            // The state is picked before this row is submitted, so the form passes the state check
            // and stops at the district.
            if (step[0].equals("Select District")) {
                click(signUp, R.id.tvState);
                pick(signUp.stateList, "Kerala");
            }
            click(signUp, R.id.btnSignup);
            waitForSnack(signUp, step[0]);
        }
        // With a city picked the form is complete, and the backend refuses it because 9876543210
        // is already registered.
        click(signUp, R.id.tvCity);
        pick(signUp.cityList, "Ernakulam");
        click(signUp, R.id.btnSignup);
        waitForSnack(signUp, "User Already Exist !");
        assertFalse(signUp.isFinishing());
    }

    private ChangeModeActivity openChangeMode() {
        // Signs in retailer 1 with PIN 1234 in customer mode before the screen opens.
        signIn("1", "9876543210", "1234", "CUSTOMER");
        // MainActivity's drawer switch starts it with a plain intent.
        return open(ChangeModeActivity.class, new Intent(context(), ChangeModeActivity.class));
    }

    @Test
    public void rightPinSwitchesToVendorWrongOneIsRefused() {
        ChangeModeActivity mode = openChangeMode();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Accepts the logged token post with its two parameters in either order.
        waitUntil(() -> backend.log().contains("POST /token {vendor_id=1, keyword=" + token + "}")
                || backend.log().contains("POST /token {keyword=" + token + ", vendor_id=1}"));
        type(mode, R.id.etPin, "4321");
        click(mode, R.id.btnSwitch);
        waitForSnack(mode, "Invalid PIN !");
        // A wrong PIN must leave the user type unchanged.
        assertEquals("CUSTOMER", new SessionManager(context()).getUserType());
        type(mode, R.id.etPin, "1234");
        click(mode, R.id.btnSwitch);
        follow(mode, MainActivity.class);
        assertEquals("VENDOR", new SessionManager(context()).getUserType());
    }

    @Test
    public void tokenFromAnotherDeviceShowsTheAnotherUserDialog() throws Exception {
        // Registers a different token for vendor 1 before the screen opens, so the token the
        // screen finds does not match this device's.
        assertEquals("{\"Response\":\"Success\"}", post("token", "vendor_id=1&keyword=other-device"));
        ChangeModeActivity mode = openChangeMode();
        // Waits until the dialog is showing and has its tv3 view, the one this test taps.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv3) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(mode, "Already Logged In"));
        // Tapping tv3 must both close the dialog and sign the user out.
        dialog.findViewById(R.id.tv3).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new SessionManager(context()).isLoggedIn());
    }

    @Test
    public void forgotPinResetsThePinThroughTheOtp() throws Exception {
        ChangeModeActivity mode = openChangeMode();
        click(mode, R.id.tvForgot);
        OtpVerificationForForgotPin forgot = waitAndFollow(mode, OtpVerificationForForgotPin.class);
        String right = backend.lastOtp("9876543210");
        // Same never-matching wrong code as in the OTP test.
        type(forgot, R.id.etOTP, right.equals("11111") ? "22222" : "11111");
        waitForSnack(forgot, "Incorrect OTP !");
        type(forgot, R.id.etOTP, right);
        SetPIN setPin = waitAndFollow(forgot, SetPIN.class);
        // Verifying the forgot-PIN OTP resets the PIN to 0 locally and, as the following posts
        // show, on the backend as well.
        assertEquals("0", new SessionManager(context()).getPin());
        post("login", "mobile=9876543210&token=");
        assertTrue(post("otp", "mobile=9876543210&otp=" + backend.lastOtp("9876543210")).contains("\"android_user_pin\":\"0\""));
        assertTrue(showsText(setPin, "Hi, Test Retailer"));
    }

    @Test
    public void changePinChecksTheOldPinAndStoresTheNewOne() throws Exception {
        ChangeModeActivity mode = openChangeMode();
        click(mode, R.id.tvChange);
        ChangePin change = follow(mode, ChangePin.class);
        // There is no submit for the old PIN: typing it runs the check, and a wrong one keeps the
        // new-PIN fields hidden.
        type(change, R.id.etOldPin, "9999");
        waitForSnack(change, "Invalid PIN !");
        assertEquals(View.GONE, change.newPinLayout.getVisibility());
        type(change, R.id.etOldPin, "1234");
        // The right old PIN reveals them at once, with no wait for a reply.
        assertEquals(View.VISIBLE, change.newPinLayout.getVisibility());
        type(change, R.id.etNewPin1, "2468");
        type(change, R.id.etNewPin2, "2469");
        click(change, R.id.btnSubmit);
        waitForSnack(change, "PIN does not match");
        type(change, R.id.etNewPin2, "2468");
        click(change, R.id.btnSubmit);
        waitAndFollow(change, MainActivity.class);
        assertEquals("2468", new SessionManager(context()).getPin());
        post("login", "mobile=9876543210&token=");
        assertTrue(post("otp", "mobile=9876543210&otp=" + backend.lastOtp("9876543210")).contains("\"android_user_pin\":\"2468\""));
    }
}
