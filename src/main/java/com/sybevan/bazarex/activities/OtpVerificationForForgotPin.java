/*
 * Verifies a one-time code so the user can reset their PIN. onCreate reads the logged-in
 * retailer's mobile number from the session's stored login JSON, or sends a user with no session
 * to Login. A five-character entry calls verifyOtp straight from the text watcher, while the
 * verify button checks the entry with validateOtp first. verifyOtp POSTs the mobile number and
 * code to the forgot-PIN URL. On success it stores "0" as the session pin and opens SetPIN;
 * otherwise it reports the failure in a snackbar on verifyLayout.
 */
package com.sybevan.bazarex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.common.ui.window.WindowHelper;
import com.google.gson.Gson;
import app.activity.session.SessionManager;
import app.util.NetworkUtils;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtpVerificationForForgotPin extends AppCompatActivity {
    public Dialog progressDialog;
    public SessionManager session;

    public LinearLayout verifyLayout;
    public ImageView backButton;
    public EditText otpInput;
    public Button verifyButton;

    /**
     * Set in onCreate from the first login entry. It stays null when that entry has no
     * retailer_mobile, and getParams sends whatever value it holds.
     */
    public String retailerMobile;

    @Override
    public void onBackPressed() {
        // Calls CacheCleaner.clear, finishes, and uses the slide_in2/slide_out2 pair for the
        // backward move; the header back button routes here too.
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification_for_forgot_pin);

        //get objects
        session     = new SessionManager(OtpVerificationForForgotPin.this);

        //initialize layout
        verifyLayout = findViewById(R.id.layVerify);

        //initialize header objects
        backButton = findViewById(R.id.ivBack);

        otpInput = findViewById(R.id.etOTP);
        verifyButton = findViewById(R.id.btnVerify);

        //create progress dialog
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }

        //check for login
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            String login = user.get("login");

            Gson gson = new Gson();
            ArrayList<HashMap<String, String>> listItems = gson.fromJson(login, ArrayList.class);
            JSONArray jsonArray = new JSONArray(listItems);
            try {
                JSONObject objects = jsonArray.getJSONObject(0);
                String retailerId = objects.getString("retailer_id");
                String retailerMobile = objects.getString("retailer_mobile");

                this.retailerMobile = retailerMobile;

            } catch (Exception e) {
            }
        } else {
            Intent intent = new Intent(OtpVerificationForForgotPin.this, Login.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        }

        //perform back button action
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OtpVerificationForForgotPin.this.onBackPressed();
                } catch (Exception ex) {
                }
            }
        });

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so reaching five characters by typing or by deleting (for
                // example "123456" to "12345") sends a request. This path does not trim, so "
                // 1234" is sent as is, while the button would trim it to "1234" and report Invalid
                // OTP.
                String otp = otpInput.getText().toString();
                if (otp.length() == 5) {
                    if (NetworkUtils.isNetworkAvailable(OtpVerificationForForgotPin.this)) {
                        verifyOtp(otp);
                    } else {
                        Snackbar snack = Snackbar.make(verifyLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        View view = snack.getView();
                        view.setBackgroundResource(R.color.colorPrimary);
                        snack.show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String otp = otpInput.getText().toString().trim();

                    // validateOtp can call verifyOtp, so a code the text watcher already sent is
                    // sent again when the button is pressed.
                    validateOtp(OtpVerificationForForgotPin.this, otp);

                    //hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) OtpVerificationForForgotPin.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Rules: empty gives "Enter OTP"; any length other than 5 gives "Invalid OTP", e.g. "1234" or
     * "123456". Only exactly 5 characters with isNetworkAvailable returning true reach verifyOtp.
     */
    public static void validateOtp(OtpVerificationForForgotPin activity, String otp) {
        Snackbar snack;
        if (otp.length() == 0) {
            snack = Snackbar.make(activity.verifyLayout, "Enter OTP", Snackbar.LENGTH_LONG);
            View view = snack.getView();
            view.setBackgroundResource(R.color.colorPrimary);
            snack.show();
        } else if (otp.length() != 5) {
            snack = Snackbar.make(activity.verifyLayout, "Invalid OTP", Snackbar.LENGTH_LONG);
            View view = snack.getView();
            view.setBackgroundResource(R.color.colorPrimary);
            snack.show();
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.verifyOtp(otp);
            } else {
                snack = Snackbar.make(activity.verifyLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                View view = snack.getView();
                view.setBackgroundResource(R.color.colorPrimary);
                snack.show();
            }
        }
    }

    /**
     * Shows the blocking dialog unless it is already up, then queues an uncached POST. Both
     * handlers dismiss the dialog before showing any result.
     */
    public final void verifyOtp(String otp) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        //verify the OTP to reset the PIN
        Request<String> request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_forgotpin), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response != null && response.length() > 0) {
                    try {
                        JSONObject objects = new JSONObject(response);
                        if (objects.getString("Response").contains("Success")) {

                            // commit writes the pin before SetPIN starts. This screen is not
                            // finished, so leaving SetPIN with the back key returns here.
                            session.editor.putString("pin", "0");
                            session.editor.commit();

                            Intent intent = new Intent(OtpVerificationForForgotPin.this, SetPIN.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);

                        } else {
                            Snackbar snack;

                            // Checks the raw response text, not only the Response field, so
                            // "Failed" anywhere in the body gives the incorrect-OTP message; any
                            // other non-success reply gives the retry message.
                            if (response.contains("Failed")) {
                                snack = Snackbar.make(verifyLayout, "Incorrect OTP !", Snackbar.LENGTH_LONG);
                            } else {
                                snack = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                            }
                            View view = snack.getView();
                            view.setBackgroundResource(R.color.colorPrimary);
                            snack.show();
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON or has no "Response" key ends here with
                        // the retry message.
                        Snackbar snack = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                        snack.getView().setBackgroundResource(R.color.colorPrimary);
                        snack.show();
                    }
                } else {
                    Snackbar snack;
                    snack = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                    View view = snack.getView();
                    view.setBackgroundResource(R.color.colorPrimary);
                    snack.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar snack;
                snack = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                View vi = snack.getView();
                vi.setBackgroundResource(R.color.colorPrimary);
                snack.show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The otp argument is captured by this anonymous class, while retailerMobile is
                // read from the field when Volley builds the body.
                params.put("mobile", retailerMobile);
                params.put("otp", otp);
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(OtpVerificationForForgotPin.this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing so its window is not left attached to the
        // destroyed activity, then hides the keyboard. Any failure in either step is swallowed.
        super.onDestroy();
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            //hide keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }
}
