/*
 * Handles the server's reply to the sign-up request. After closing the progress dialog, it parses
 * the reply as JSON. When the "Response" field contains "Success", it moves to OTP_Signup carrying
 * every form value as an extra and finishes the sign-up screen. Any other outcome stays on the
 * screen with a snackbar: a duplicate user, a non-JSON or empty reply, or any other result.
 */
package app.activity.listeners;

import android.content.Intent;
import android.widget.LinearLayout;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.OTP_Signup;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpResponseListener implements Response.Listener<String> {
    public final SignUp signUpActivity;
    public final String companyName;
    public final String name;
    public final String email;
    public final String mobile;
    public final String landline;
    public final String gst;
    public final String address;
    public final String city;
    public final String state;
    public final String pincode;

    /**
     * In this constructor city comes before state, unlike SignUpRequest, so callers must pass them
     * in this order.
     */
    public SignUpResponseListener(SignUp signUpActivity, String companyName, String name, String email, String mobile, String landline, String gst, String address, String city, String state, String pincode) {
        this.signUpActivity = signUpActivity;
        this.companyName = companyName;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.landline = landline;
        this.gst = gst;
        this.address = address;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
    }

    @Override
    public void onResponse(String response) {
        if (signUpActivity.progressDialog.isShowing()) {
            signUpActivity.progressDialog.dismiss();
        }
        if (response != null && response.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException when the key is missing, which lands in the catch
                // below with the generic message.
                String result = jsonObject.getString("Response");
                // This uses contains, not equals, so a longer value that includes "Success" also
                // counts as success.
                if (result.contains("Success")) {
                    Intent intent = new Intent(signUpActivity, OTP_Signup.class);
                    intent.putExtra("company", companyName);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("landline", landline);
                    intent.putExtra("gst", gst);
                    intent.putExtra("address", address);
                    intent.putExtra("city", city);
                    intent.putExtra("state", state);
                    intent.putExtra("pincode", pincode);
                    signUpActivity.startActivity(intent);
                    // The transition is set before finish so that it applies to the switch to
                    // OTP_Signup.
                    signUpActivity.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    signUpActivity.finish();
                } else {
                    String message = "Please Try Again !";
                    LinearLayout tempLayout = signUpActivity.rootLayout;
                    // This checks the whole raw reply, not just the "Response" field, so "User
                    // Exist" anywhere in the body selects the duplicate-user message.
                    if (response.contains("User Exist")) {
                        message = "User Already Exist !";
                    }
                    Snackbar snackbar = Snackbar.make(tempLayout, message, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } catch (JSONException e) {
                Snackbar snackbar = Snackbar.make(signUpActivity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            // A null or empty reply is treated like any other failure.
            Snackbar snackbar = Snackbar.make(signUpActivity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
