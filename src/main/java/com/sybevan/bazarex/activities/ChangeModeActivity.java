/*
 * Gates the switch into vendor mode behind the four-digit PIN kept in the session. onCreate checks
 * the session first: a logged-out user is sent to Login and this screen finishes, and a user whose
 * stored PIN is "0" gets SetPIN opened on top. Tapping switch compares the typed PIN with the
 * session copy and, on a match, writes MODE=VENDOR and reopens MainActivity. Forgot PIN posts the
 * retailer mobile to the login URL through the shared Volley queue. At creation a Firebase
 * instance-id task is also started, and its result goes to a listener that holds this activity.
 */
package com.sybevan.bazarex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.activity.session.SessionManager;
import app.util.NetworkUtils;

import app.activity.listeners.ChangeModeErrorListener;
import app.activity.listeners.ChangeModeLoginErrorListener;
import app.activity.listeners.ChangeModeRequest;
import app.activity.listeners.ChangeModeResponseListener;
import app.activity.listeners.ChangeModeLoginResponseListener;
import app.activity.listeners.ChangeModeResultListener;
import app.activity.listeners.ChangeModeTokenRequest;
import app.activity.listeners.DialogDismissClickListener;
import app.activity.listeners.DismissAndOpenMainClickListener;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeModeActivity extends AppCompatActivity {

    /**
     * The static helpers below take the activity as a parameter and read these public fields, so
     * they must be set in onCreate before any helper runs.
     */
    public SessionManager session;
    public LinearLayout rootLayout;
    public ImageView backButton,logoImage;
    public EditText pinInput;
    public TextView changePinText,forgotPinText;
    public Button switchButton;
    /**
     * Shown by requestLogin; because it cannot be cancelled by back or outside taps, it stays up
     * until code dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Parsed from the stored login JSON in onCreate; both stay null when the user is logged out or
     * parsing fails, and retailerMobile is what forgot PIN sends.
     */
    public String retailerId,retailerMobile;

//*************************CHANGE MODE SCREEN**************************************
//*********************************************************************************

    @Override
    public void onBackPressed()
    {
          super.onBackPressed();
          // Back always leads to MainActivity instead of whatever screen was below, then closes
          // this one with the backward slide.
          Intent intent = new Intent(ChangeModeActivity.this, MainActivity.class);
          startActivity(intent);
          finish();
          overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mode);

        // One session object serves the login check, the stored PIN and the MODE write in
        // verifyPin.
        session = new SessionManager(ChangeModeActivity.this);

        rootLayout = (LinearLayout) findViewById(R.id.layChange);
        backButton = (ImageView) findViewById(R.id.ivBack);
        logoImage = (ImageView) findViewById(R.id.ivLogo);

        pinInput = (EditText) findViewById(R.id.etPin);
        changePinText = (TextView) findViewById(R.id.tvChange);
        forgotPinText = (TextView) findViewById(R.id.tvForgot);
        switchButton = (Button) findViewById(R.id.btnSwitch);


        progressDialog = new ProgressDialog(ChangeModeActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        // Together these mean the user cannot dismiss the loading dialog while a forgot-PIN
        // request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);


        if (session.isLoggedIn())
        {
            //GET RETAILER ID AND MOBILE
            HashMap<String, String> user = session.getUserDetails(); String loginDetails = user.get("login");
            // The "login" entry is a JSON string that Gson reads as a list, and the JSONArray
            // wrapper lets the first element be read as an object. For example, a stored value of
            // [{"retailer_id":"7",...}] gives retailerId "7".
            Gson gson = new Gson(); ArrayList<String> arrayList = gson.fromJson(loginDetails, ArrayList.class);
            JSONArray jsonArray = new JSONArray(arrayList);
            try
            {
                // A missing first element or key throws and is swallowed, leaving the fields null.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                retailerId = jsonObject.getString("retailer_id");
                retailerMobile = jsonObject.getString("retailer_mobile");
            }
            catch (Exception e)
            {

            }

            //IF NO PIN IS SET FOR RETAILER
            if (session.getPin().equals("0"))
            {
                //*******TO SET PIN***********
                Intent intent = new Intent(ChangeModeActivity.this, SetPIN.class);
                // "0" marks a retailer with no PIN. SetPIN opens on top without finishing this
                // screen, so returning from it lands back here.
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            }
        }
        else
        {
               //IF NOT LOGGED IN
               //REDIRECT TO LOGIN
               Intent intent = new Intent(ChangeModeActivity.this, Login.class);
               startActivity(intent);
               // Finishing here means back from Login does not return to a PIN form for a
               // logged-out user.
               finish();
               overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        }


        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                     try
                     {
                         // Goes through onBackPressed, so the icon and system back both end at
                         // MainActivity.
                         onBackPressed();
                     }
                     catch (Exception e)
                     {

                     }
            }
        });


        logoImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                    try
                    {
                        // The logo jumps forward to MainActivity and drops this screen, without
                        // changing MODE.
                        Intent intent = new Intent(ChangeModeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    }
                    catch (Exception e)
                    {

                    }
            }
        });


        //CHANGE PIN
        changePinText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                 try
                 {
                     // ChangePin opens on top and this screen is kept, so backing out of ChangePin
                     // returns here.
                     Intent intent = new Intent(ChangeModeActivity.this, ChangePin.class);
                     startActivity(intent);
                     overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                 }
                 catch (Exception e)
                 {

                 }
            }
        });


        //FORGOT PIN
        forgotPinText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                    try
                    {
                        //GET INTERNET STATUS
                        if (NetworkUtils.isNetworkAvailable(ChangeModeActivity.this))
                        {
                            // The request is only queued when a network is reported; otherwise a
                            // snackbar in the primary color says why nothing happened.
                            requestLogin(ChangeModeActivity.this,retailerMobile);
                        }
                        else
                        {
                            Snackbar snackbar = Snackbar.make
                                    (rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                    catch (Exception e)
                    {

                    }

            }
        });


        //SWITCH MODE TO VENDOR
        switchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               try
               {
                   // Trimmed so stray spaces do not change the four-character length check in
                   // verifyPin.
                   String pinNumber = pinInput.getText().toString().trim();
                   verifyPin(ChangeModeActivity.this,pinNumber);

                   //HIDE KEYBOARD
                   InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                   // The keyboard is hidden after verifyPin runs, whatever its outcome.
                   imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
               }
               catch (Exception e)
               {

               }
            }
        });


        // Get token
        Task<InstanceIdResult> tokenTask = FirebaseInstanceId.getInstance().getInstanceId();
        // Asks for the Firebase instance ID asynchronously; the task delivers its result later to
        // ChangeModeResultListener, which is given this activity.
        ChangeModeResultListener resultListener = new ChangeModeResultListener(this);
        tokenTask.addOnCompleteListener(resultListener);
    }


//******************REQUEST LOGIN FOR FORGOT PIN***********************************

    public static void requestLogin
            (final ChangeModeActivity changeModeActivity,final String retailerMobile)
    {
        //Show Progress Dialog
        if (changeModeActivity.progressDialog != null) {
            // The null and isShowing checks keep a second forgot-PIN tap from showing the same
            // dialog again while a request is pending.
            if (!changeModeActivity.progressDialog.isShowing()) {
                changeModeActivity.progressDialog.show();
            }
        }

        // Posts to the url_login resource; the response listener also receives the mobile, and the
        // error listener receives only the activity.
        ChangeModeRequest loginRequest = new ChangeModeRequest
                (changeModeActivity, Request.Method.POST,
                        changeModeActivity.getResources().getString(R.string.url_login),
                        new ChangeModeLoginResponseListener
                                (changeModeActivity, retailerMobile),
                        new ChangeModeLoginErrorListener(changeModeActivity), retailerMobile);

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(changeModeActivity);
        // Caching is off so every tap reaches the server instead of reusing a stored reply.
        loginRequest.setShouldCache(false);
        requestQueue.add(loginRequest);
    }


//***************************VERIFY PIN**********************************

    public static void verifyPin(ChangeModeActivity changeModeActivity,String pinNumber)
    {
        //IF INCOMPLETE PIN ENTERED
        if (pinNumber.length() != 4)
        {
             // Length is checked first, so input that is not exactly four characters, such as
             // "123", gets this prompt without any comparison to the stored PIN.
             Snackbar snackbar = Snackbar.make
                     (changeModeActivity.rootLayout, "Enter 4 digit PIN", Snackbar.LENGTH_LONG);
             View snackbarView = snackbar.getView();
             snackbarView.setBackgroundResource(R.color.colorPrimary);
             snackbar.show();
        }
        else if (changeModeActivity.session.getPin().equalsIgnoreCase(pinNumber))
        {
            //Switch To Vendor

            //************SET MODE TO VENDOR*****************
            changeModeActivity.session.editor.putString("MODE", "VENDOR");
            // MODE is committed before MainActivity is started, and this screen finishes so back
            // from MainActivity does not return to the PIN form.
            changeModeActivity.session.editor.commit();
            Intent intent = new Intent(changeModeActivity, MainActivity.class);
            changeModeActivity.startActivity(intent);
            changeModeActivity.finish();
            changeModeActivity.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        }
        else
        {
             //Wrong PIN
             Snackbar snackbar = Snackbar.make
                     (changeModeActivity.rootLayout, "Invalid PIN !", Snackbar.LENGTH_LONG);
             // A wrong four-character PIN leaves the field as typed and only shows this message.
             View snackbarView = snackbar.getView();
             snackbarView.setBackgroundResource(R.color.colorPrimary);
             snackbar.show();
        }
    }


    //***************************SEND TOKEN TO SERVER********************************

    public static void requestToken(final ChangeModeActivity changeModeActivity,final String token)
    {
        // Sends the given token to url_token as an uncached POST on the shared queue; unlike
        // requestLogin, it shows no progress dialog.
        ChangeModeTokenRequest tokenRequest = new ChangeModeTokenRequest
                (changeModeActivity, Request.Method.POST,
                        changeModeActivity.getResources().getString(R.string.url_token),
                        new ChangeModeResponseListener
                                (changeModeActivity),
                        new ChangeModeErrorListener(changeModeActivity), token);

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(changeModeActivity);
        tokenRequest.setShouldCache(false);
        requestQueue.add(tokenRequest);
    }


//***************************SHOW MESSAGE DIALOG**********************************

    public static void showAnotherUserDialog
            (ChangeModeActivity changeModeActivity)
    {
        // Any failure while building the dialog, such as a view missing from the layout, is
        // swallowed and no dialog appears.
        try
        {
            // Back presses and outside taps cannot close this dialog. Only its buttons do: tv4
            // dismisses it and opens the main screen, and tv3 dismisses it and logs out.
            final Dialog dialog = new Dialog(changeModeActivity);
            dialog.setContentView(R.layout.message_another_user_login);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView popupContinue = (TextView) dialog.findViewById(R.id.tv4);
            TextView popupCancel = (TextView) dialog.findViewById(R.id.tv3);

            popupContinue.setOnClickListener
                    (new DismissAndOpenMainClickListener
                            (changeModeActivity, dialog));

            popupCancel.setOnClickListener
                    (new DialogDismissClickListener
                            (changeModeActivity, dialog));
            dialog.show();
        }
        catch (Exception e)
        {

        }

    }

}
