/*
 * Lets a signed-in user set a 4-digit PIN or skip the step. onCreate loads the greeting and
 * retailerId from the stored login profile, or redirects to Login. submitPin checks both entries,
 * then shows the non-cancelable progress dialog and posts a SetPinRequest whose success callback
 * and error listener both receive the activity. Validation and connectivity problems are shown in
 * a Snackbar instead. Back and skip both lead to MainActivity rather than the previous screen.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import app.activity.listeners.SetPinCallback;
import app.activity.listeners.SetPinErrorListener;
import app.activity.listeners.SetPinRequest;
import app.activity.session.SessionManager;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.NetworkUtils;
import app.common.ui.window.WindowHelper;

public class SetPIN extends AppCompatActivity {

    public LinearLayout pinLayout;
    public ImageView backButton;
    public EditText pinField, confirmPinField;
    public TextView userNameView, skipView;
    public Button submitButton;
    public Dialog progressDialog;
    public SessionManager session;
    /**
     * Set from the login profile in onCreate; stays null if the user is signed out or the profile
     * read fails.
     */
    public String retailerId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always opens MainActivity instead of returning to whatever screen started this one.
        Intent mainIntent = new Intent(SetPIN.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        session = new SessionManager(SetPIN.this);
        pinLayout = (LinearLayout)findViewById(R.id.layPin);
        backButton = (ImageView)findViewById(R.id.ivBack);
        pinField = (EditText)findViewById(R.id.etPin1);
        confirmPinField = (EditText)findViewById(R.id.etPin2);
        userNameView = (TextView)findViewById(R.id.tvUser);
        skipView = (TextView)findViewById(R.id.tvSkip);
        submitButton = (Button)findViewById(R.id.btnSubmit);

        // Progress Dialog
        progressDialog = new Dialog(SetPIN.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        // Back presses and outside touches cannot cancel it, so it stays until code dismisses it;
        // in this class that happens only in onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }

        if (session.isLoggedIn()) {
            Gson gson = new Gson();
            String json = session.getUserDetails().get("login");
            ArrayList<HashMap<String, String>> loginList = gson.fromJson(json, ArrayList.class);
            JSONArray loginArray = new JSONArray(loginList);
            try {
                JSONObject userProfile = loginArray.getJSONObject(0);
                retailerId = userProfile.getString("retailer_id");
                // The greeting is "Hi, " followed by the stored name.
                String userName = "Hi, " + userProfile.getString("retailer_name");
                userNameView.setText(userName);
            } catch (Exception e) {
                //-Ignore-
            }
        } else {
            // Signed-out users go to Login. finish() only schedules the close, so onCreate still
            // goes on to attach the listeners below.
            Intent loginIntent = new Intent(SetPIN.this, Login.class);
            startActivity(loginIntent);
            finish();
            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stores "0" under "pin" and commits it before leaving for MainActivity.
                    session.editor.putString("pin", "0");
                    session.editor.commit();
                    Intent mainIntent = new Intent(SetPIN.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both entries are trimmed, so surrounding spaces do not count toward the
                    // 4-character length.
                    String enteredPin = pinField.getText().toString().trim();
                    String reenteredPin = confirmPinField.getText().toString().trim();
                    submitPin(SetPIN.this, enteredPin, reenteredPin);
                    InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after every submit attempt, valid or not.
                    manager.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });
    }

    /**
     * Static and given the activity so it can reach the activity's dialog and layout. An empty
     * displayMessage at the end means a request was sent.
     */
    public static void submitPin(SetPIN activity, String enteredPin, String reEnteredPin) {
        String displayMessage = "";
        // Checks run in order and only the first failure is reported: the first entry's length,
        // the second entry's length, then equality. For example, "1234" and "1243" pass both
        // length checks and report "PIN does not match". Only length is checked, not that the
        // characters are digits.
        if (enteredPin.length() != 4) {
            displayMessage = "Enter a 4 digit PIN";
        } else if (reEnteredPin.length() != 4) {
            displayMessage = "Re-Enter a 4 digit PIN";
        } else if (! enteredPin.equalsIgnoreCase(reEnteredPin)) {
            displayMessage = "PIN does not match";
        } else {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // The dialog is shown only if it is not already up, but every valid tap still
                // sends its own request.
                if (activity.progressDialog != null && ! activity.progressDialog.isShowing()) {
                    activity.progressDialog.show();
                }
                // The entered PIN goes both to the request and to its success callback.
                Request<?> request = new SetPinRequest(activity, Request.Method.POST,
                        activity.getResources().getString(R.string.url_pin),
                        new SetPinCallback(activity, enteredPin),
                        new SetPinErrorListener(activity),
                        enteredPin);
                RequestQueue queue = NetworkUtils.getRequestQueue(activity);
                request.setShouldCache(false);
                queue.add(request);
            } else {
                displayMessage = "No Internet Connection";
            }
        }
        if (! displayMessage.equals("")) {
            Snackbar snackbar = Snackbar.make(activity.pinLayout, displayMessage, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            snackView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Dismissing here keeps a dialog that is still showing from outliving the activity,
            // and the keyboard is hidden as well.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(pinField.getWindowToken(), 0);
        } catch (Exception e) {
            //-Ignore-
        }
    }
}
