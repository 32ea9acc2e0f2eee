/*
 * Handles the server reply to a login OTP request for one mobile number. If the JSON "Response"
 * field contains "Success", it opens OTP_Verification with that number as the "mobile" extra.
 * Otherwise the raw reply text decides which message appears on the login layout.
 */
package app.activity.listeners;

import android.content.Intent;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Login;
import com.sybevan.bazarex.activities.OTP_Verification;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class LoginOtpCallback implements Response.Listener<String> {
    public final Login login;
    public final String mobile;

    public LoginOtpCallback(Login login, String mobile) {
        this.login = login;
        this.mobile = mobile;
    }

    @Override
    public void onResponse(String response) {
        if (login.progressDialog.isShowing()){
            login.progressDialog.dismiss();
        }
        if (response != null && response.length() > 0) {
            try {
                // Success is checked first, so a reply that also mentions "Not Registered" still
                // goes on to verification. Login is not finished here, so pressing back returns to
                // it.
                if (new JSONObject(response).getString("Response").contains("Success")) {
                    Intent intent = new Intent(login, OTP_Verification.class);
                    intent.putExtra("mobile", mobile);
                    login.startActivity(intent);
                    login.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    return;
                }
                // These checks search the whole reply string, not the Response field, and run in
                // order, so "Not Registered" wins over "User blocked" if both appear. Both matches
                // are case sensitive.
                if (response.contains("Not Registered")) {
                    Snackbar snackbar = Snackbar.make(login.loginLayout, "You are not a Registered User!!", Snackbar.LENGTH_LONG);
                    (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                } else if (response.contains("User blocked")) {
                    Snackbar snackbar = Snackbar.make(login.loginLayout, "User Blocked. Contact Admin!!", Snackbar.LENGTH_LONG);
                    (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                } else {
                    Snackbar snackbar = Snackbar.make(login.loginLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                    (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                }
            } catch (Exception e) {
                // Malformed JSON or a missing "Response" key ends here with the generic retry
                // message.
                Snackbar snackbar = Snackbar.make(login.loginLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            // A null or empty reply gets the same generic message without any parsing.
            Snackbar snackbar = Snackbar.make(login.loginLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
            (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
