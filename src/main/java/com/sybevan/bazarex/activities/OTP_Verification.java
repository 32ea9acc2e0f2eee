/*
 * Collects a five-character OTP for the mobile number passed in the "mobile" extra and posts the
 * mobile number, OTP and a Firebase push token to the URL in R.string.url_otp through Volley.
 * onCreate starts fetching the token into firebaseToken and wires two triggers, a fifth typed
 * character and the verify button, both leading to validateAndVerify. That method checks the
 * length and connectivity, then calls requestVerification. On a success response the retailer
 * record is stored in the session and the user moves on to SetPIN or MainActivity. A
 * non-cancelable progress dialog covers the request and is dismissed by both Volley listeners and
 * by onDestroy; every failure ends in a Snackbar on verifyLayout.
 */
package com.sybevan.bazarex.activities;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.util.NetworkUtils;
import app.common.ui.window.WindowHelper;
import app.activity.listeners.OtpResultListener;
import app.activity.session.SessionManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OTP_Verification extends AppCompatActivity{

    public EditText otpInput;
    public String mobile;
    public ImageView backImage;
    public Button verifyButton;
    public Dialog progressDialog;
    public LinearLayout verifyLayout;
    /**
     * Stays empty until the instance-id task completes; each verification sends whatever value it
     * holds at that moment.
     */
    public String firebaseToken="";
    public SessionManager session;

    @Override
    public void onBackPressed() {
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2,R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__verification);

        // Fetch the push token that is sent along with the OTP
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // If the task fails, firebaseToken stays empty and validateAndVerify later asks
                // for it again.
                if (!task.isSuccessful()) {
                    return;
                }
                if (task.getResult() != null) {
                    firebaseToken = task.getResult().getToken();
                }
            }
        });

        mobile = getIntent().getStringExtra("mobile");
        session = new SessionManager(OTP_Verification.this);

        verifyLayout = (LinearLayout)findViewById(R.id.layVerify);
        backImage = (ImageView) findViewById(R.id.ivBack);
        otpInput = (EditText) findViewById(R.id.etOTP);
        verifyButton = (Button) findViewById(R.id.btnVerify);

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                    onBackPressed();
                }catch (Exception e)
                {
                }
            }
        });

        // Cancel and outside-touch are disabled, so only the response and error listeners or
        // onDestroy close this dialog, which blocks repeat taps while a request runs.
        progressDialog = new Dialog(OTP_Verification.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }

        otpInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verify automatically once a full OTP has been typed
                String otpText = otpInput.getText().toString();
                // The check uses the raw, untrimmed text and fires on exactly five characters; for
                // example, typing the fifth digit of "12345" starts verification with no button
                // press.
                if (otpText.length() == 5) {
                    validateAndVerify(otpText);
                }
            }

        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                String otp = otpInput.getText().toString().trim();
                validateAndVerify(otp);

                // The keyboard is hidden after verification has been started, whether or not the
                // input passed validation.
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
                }catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Gives one outcome per input: "" shows "Enter OTP", "1234" shows "Invalid OTP", and "12345"
     * with no network shows "No Internet Connection". Only "12345" with a connection returns
     * early, sending the request and skipping the Snackbar at the end.
     */
    public void validateAndVerify(String otp) {
        String msg="";
        if (otp.length() == 0) {
            msg = "Enter OTP";
        } else if (otp.length() != 5) {
            msg = "Invalid OTP";
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Request the token again if it has not arrived yet
                if (firebaseToken == null || firebaseToken.length() == 0) {
                    // The listener runs only after the task completes, so the request on the next
                    // line is still built with the current, possibly empty, firebaseToken.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OtpResultListener(OTP_Verification.this));
                }
                requestVerification(mobile, otp, firebaseToken);
                return;
            } else {
                msg = "No Internet Connection";
            }
        }
        Snackbar bar = Snackbar.make(verifyLayout, msg, Snackbar.LENGTH_LONG);
        bar.getView().setBackgroundResource(R.color.colorPrimary);
        bar.show();
    }

    /**
     * The arguments are final so the anonymous request can read them in getParams when Volley
     * builds the body.
     */
    public final void requestVerification(final String mobile, final String otp, final String token) {
        // The dialog is shown only if it is not already up, so two triggers close together do not
        // stack it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        final String url = getResources().getString(R.string.url_otp);
        // Volley calls both listeners on the main thread, which is why they can touch the dialog
        // and the views directly.
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null or empty body is handled like a failure and shows the retry message.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String responseStatus = obj.getString("Response");
                        // This is a substring test on the "Response" field, so any value that
                        // contains "Success" takes the success path.
                        if (responseStatus.contains("Success")) {
                            // Only the first element of "Result" is used. getString throws when a
                            // key is absent, and the catch below then shows the retry message.
                            JSONObject resultObject = new JSONObject(response).getJSONArray("Result").getJSONObject(0);
                            String retailerId = resultObject.getString("retailer_id");
                            String retailerName = resultObject.getString("retailer_name");
                            String retailerMobile = resultObject.getString("retailer_mob");
                            String retailerperson = resultObject.getString("retailer_person");
                            String retaileremail = resultObject.getString("retailer_email");
                            String pin = resultObject.getString("android_user_pin");
                            String countarray = resultObject.getString("countarray");
                            String isbranch = resultObject.getString("is_branch");
                            // Each field is URL-decoded as UTF-8, so "A%20B" becomes "A B" and a
                            // "+" becomes a space.
                            retailerId = URLDecoder.decode(retailerId, "utf-8");
                            retailerName = URLDecoder.decode(retailerName, "utf-8");
                            retailerMobile = URLDecoder.decode(retailerMobile, "utf-8");
                            retailerperson = URLDecoder.decode(retailerperson, "utf-8");
                            retaileremail = URLDecoder.decode(retaileremail, "utf-8");
                            pin = URLDecoder.decode(pin, "utf-8");
                            countarray = URLDecoder.decode(countarray, "utf-8");
                            isbranch = URLDecoder.decode(isbranch, "utf-8");

                            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                            HashMap<String, String> user = new HashMap<String, String>();
                            user.put("retailer_id", retailerId);
                            // Two keys are crossed: "retailer_name" holds the decoded
                            // retailer_person value, and "retailer_branch" holds retailer_name.
                            user.put("retailer_name", retailerperson);
                            user.put("retailer_mobile", retailerMobile);
                            user.put("retailer_branch", retailerName);
                            user.put("retailer_email", retaileremail);
                            user.put("android_user_pin", pin);
                            user.put("is_branch", isbranch);
                            list.add(user);
                            Gson gson = new Gson();
                            // The login is saved as a JSON array holding one object. countarray is
                            // not part of it and goes to setCartCount instead.
                            String login = gson.toJson(new ArrayList<HashMap<String, String>>(list));
                            session.editor.putBoolean("IsLoggedIn", true);
                            session.editor.putString("login", login);
                            // commit writes synchronously, so the login flag and data are stored
                            // before the next activity starts.
                            session.editor.commit();
                            session.setCartCount(countarray);

                            Intent i;
                            // An empty PIN or "0" means none is set yet: "0" is stored and SetPIN
                            // opens. Any other value, for example "4821", is stored as-is and
                            // MainActivity opens.
                            if(pin.length() == 0 || pin.equalsIgnoreCase("0")) {
                                session.editor.putString("pin", "0");
                                session.editor.commit();
                                i = new Intent(OTP_Verification.this, SetPIN.class);
                            } else {
                                session.editor.putString("pin", pin);
                                session.editor.commit();
                                i = new Intent(OTP_Verification.this, MainActivity.class);
                            }

                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                            // Finishing here removes this screen from the back stack once the user
                            // has logged in.
                            finish();
                        }
                        else {
                            String msg = "";
                            Snackbar bar;
                            // The whole response text, not just the status field, is searched for
                            // "Incorrect OTP" to pick the message.
                            if (response.contains("Incorrect OTP")) {
                                msg = "Incorrect OTP !";
                                bar = Snackbar.make(verifyLayout, msg, Snackbar.LENGTH_LONG);
                            } else {
                                msg = "Please Try Again !";
                                bar = Snackbar.make(verifyLayout, msg, Snackbar.LENGTH_LONG);
                            }
                            bar.getView().setBackgroundResource(R.color.colorPrimary);
                            bar.show();
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing key, or an empty "Result" array all end here
                        // with the generic retry message.
                        Snackbar bar = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                        bar.getView().setBackgroundResource(R.color.colorPrimary);
                        bar.show();
                    }
                } else {
                    Snackbar bar = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                    bar.getView().setBackgroundResource(R.color.colorPrimary);
                    bar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers Volley failures such as no response, a timeout or an HTTP error status;
                // the dialog is closed first so the user can try again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar bar = Snackbar.make(verifyLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                bar.getView().setBackgroundResource(R.color.colorPrimary);
                bar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("otp", otp);
                params.put("token", token);
                return params;
            }
        };
        // The response is not written to Volley's cache.
        sr.setShouldCache(false);
        // The request runs asynchronously on the queue from NetworkUtils; this method returns at
        // once and the listeners above handle the result.
        NetworkUtils.getRequestQueue(OTP_Verification.this).add(sr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing a still-visible dialog here keeps it from outliving the activity's window; any
        // exception during this cleanup is ignored.
        try{
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
        }catch (Exception ex){}
    }
}
