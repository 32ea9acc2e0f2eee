/*
 * Lets a logged-in retailer replace the four-digit PIN in two stages on one screen. The old-PIN
 * section shows first. Typing four characters, or pressing submit, checks them against the session
 * PIN, and a match hides that section and reveals the two new-PIN fields. The visibility of the
 * old-PIN section is the state that submit reads to decide whether to verify the old PIN or send
 * the new one. A new PIN is posted through Volley only when both entries are four characters,
 * equal, and a network is available, with a custom progress dialog shown meanwhile.
 */
package com.sybevan.bazarex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ui.window.WindowHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import app.activity.session.SessionManager;
import app.util.NetworkUtils;

import app.activity.listeners.ChangePinErrorListener;
import app.activity.listeners.ChangePinRequest;
import app.activity.listeners.ChangePinResponseListener;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePin extends AppCompatActivity {

    /**
     * A plain Dialog using the progressbar layout and no title. It is not cancelable, so it stays
     * until code dismisses it, and onDestroy dismisses it if it is still showing.
     */
    public Dialog progressDialog;
    /**
     * Read from the stored login JSON in onCreate; stays null if the user is logged out or parsing
     * fails.
     */
    public String retailerId;
    public SessionManager session;
    /**
     * Only one of oldPinLayout and newPinLayout is meant to be visible; the pair tracks which
     * stage the screen is in.
     */
    public LinearLayout rootLayout,oldPinLayout,newPinLayout;
    public ImageView backButton,logoImage;
    public TextView titleText;
    public EditText oldPinInput,newPinInput1,newPinInput2;
    public Button submitButton;


//*************************CHANGE PIN SCREEN**************************************
//*********************************************************************************

    @Override
    public void onBackPressed()
    {
          super.onBackPressed();

          // Closes this screen with the backward slide, returning to whichever screen opened it.
          ChangePin.this.finish();
          overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        session = new SessionManager(ChangePin.this);

        //LAYOUTS
        rootLayout = (LinearLayout) findViewById(R.id.layChange);
        oldPinLayout = (LinearLayout) findViewById(R.id.layOldPin);
        newPinLayout = (LinearLayout) findViewById(R.id.layNewPin);

        backButton = (ImageView) findViewById(R.id.ivBack);
        logoImage = (ImageView) findViewById(R.id.ivLogo);

        //TEXT
        titleText = (TextView) findViewById(R.id.tvTitle);
        oldPinInput = (EditText) findViewById(R.id.etOldPin);
        newPinInput1 = (EditText) findViewById(R.id.etNewPin1);
        newPinInput2 = (EditText) findViewById(R.id.etNewPin2);
        submitButton = (Button) findViewById(R.id.btnSubmit);


        progressDialog = new Dialog(ChangePin.this);
        // A window feature must be requested before setContentView, so this order cannot be
        // swapped.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // getWindow can return null, so the background is only applied when a window exists.
        if (progressDialog.getWindow() != null)
        {
            WindowHelper.applyBackground
                    (0,
                            progressDialog.getWindow());
        }

        if (session.isLoggedIn())
        {
            //GET RETAILER ID
            HashMap<String, String> user = session.getUserDetails(); String loginDetails = user.get("login");
            // Same parsing as the mode screen: the "login" JSON string becomes a list, and its
            // first element is read as an object for retailer_id; failures are swallowed.
            Gson gson = new Gson(); ArrayList<String> arrayList = gson.fromJson(loginDetails, ArrayList.class);
            JSONArray jsonArray = new JSONArray(arrayList);
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                retailerId = jsonObject.getString("retailer_id");
            }
            catch (Exception e) { }

            //IF NO PIN IS SET FOR RETAILER
            if (session.getPin().equals("0"))
            {
                //*************SET PIN***************
                Intent intent = new Intent(ChangePin.this, SetPIN.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            }
        }
        else
        {
            //IF NOT LOGGED IN
            //REDIRECT TO LOGIN
            Intent intent = new Intent(ChangePin.this, Login.class);
            startActivity(intent);
            // Finishing means back from Login does not return here while logged out.
            finish();
            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        }


        //BACK
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                 try
                 {
                     onBackPressed();
                 }
                 catch (Exception e)
                 {
                 }
            }
        });


        //REDIRECT TO MAIN
        logoImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                    try
                    {
                        // The logo jumps forward to MainActivity and drops this screen, abandoning
                        // any PIN change in progress.
                        Intent intent = new Intent(ChangePin.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    }
                    catch (Exception e)
                    {

                    }
            }
        });


     //WHEN TEXT CHANGED IN OLD PIN
     oldPinInput.addTextChangedListener( new TextWatcher()
     {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count)
         {
             // Reads the whole field rather than the change arguments, and trimming means "1234 "
             // still counts as four characters.
             String pinNumber = oldPinInput.getText().toString().trim();

             // Nothing happens below or above four characters; a value such as "12345" is ignored
             // here and is left to verifyOldPin's length prompt on submit.
             if (pinNumber.length() == 4)
             {
                 //If Pin entered matches User's Pin
                 //Go to change pin layout
                 if (session.getPin().equalsIgnoreCase(pinNumber))
                 {
                     oldPinLayout.setVisibility(View.GONE);
                     newPinLayout.setVisibility(View.VISIBLE);
                     titleText.setText(getResources().getString(R.string.change_pin_title));
                 }
                 else
                 {
                     oldPinLayout.setVisibility(View.VISIBLE);
                     newPinLayout.setVisibility(View.GONE);
                     titleText.setText(getResources().getString(R.string.enter_old_pin));

                     Snackbar snackbar = Snackbar.make
                             (rootLayout, "Invalid PIN !", Snackbar.LENGTH_LONG);
                     View snackbarView = snackbar.getView();
                     snackbarView.setBackgroundResource(R.color.colorPrimary);
                     snackbar.show();
                 }

                 //HIDE KEYBOARD
                 InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                 // The keyboard is hidden after every four-character check, whether the PIN
                 // matched or not.
                 imm.hideSoftInputFromWindow(oldPinInput.getWindowToken(), 0);
             }
         }


         @Override
         public void afterTextChanged(Editable s) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }
     });


        //SUBMIT BUTTON
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    //If Pin is being entered
                    if (oldPinLayout.getVisibility() == View.VISIBLE)
                    {
                        // A visible old-PIN section means the old PIN is still unconfirmed, so
                        // submit verifies it instead of sending anything.
                        String pinNumber = oldPinInput.getText().toString().trim();
                        verifyOldPin(ChangePin.this,pinNumber);
                    }
                    else
                    {
                        String pinNumber1 = newPinInput1.getText().toString().trim();
                        String pinNumber2 = newPinInput2.getText().toString().trim();
                        submitNewPin(ChangePin.this,pinNumber1,pinNumber2);
                    }

                    //HIDE KEYBOARD
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through newPinInput1's window token whichever stage
                    // is active.
                    imm.hideSoftInputFromWindow(newPinInput1.getWindowToken(), 0);
                }
                catch (Exception e)
                {

                }
            }
        });
    }


//****************************VERIFY OLD PIN**********************************

    public static void verifyOldPin
            (ChangePin changePin,String pinNumber)
    {
        //IF INCOMPLETE PIN ENTERED
        if (pinNumber.length() != 4)
        {
             // Repeats the watcher's check but also handles wrong lengths, so an empty field shows
             // this prompt instead of "Invalid PIN !".
             Snackbar snackbar = Snackbar.make
                     (changePin.rootLayout, "Enter your 4 digit PIN", Snackbar.LENGTH_LONG);
             View snackbarView = snackbar.getView();
             snackbarView.setBackgroundResource(R.color.colorPrimary);
             snackbar.show();
        }
        else if (changePin.session.getPin().equalsIgnoreCase(pinNumber))
        {
             //If Pin entered matches User's Pin
             //Go to change pin layout
             changePin.oldPinLayout.setVisibility(View.GONE);
             changePin.newPinLayout.setVisibility(View.VISIBLE);
             // Same stage switch as the text watcher, so submit and typing lead to the same screen
             // state.
             changePin.titleText.setText(changePin.getResources().getString(R.string.change_pin_title));
        }
        else
        {
             //Wrong PIN
             changePin.oldPinLayout.setVisibility(View.VISIBLE);
             changePin.newPinLayout.setVisibility(View.GONE);
             changePin.titleText.setText(changePin.getResources().getString(R.string.enter_old_pin));

             Snackbar snackbar = Snackbar.make
                     (changePin.rootLayout, "Invalid PIN !", Snackbar.LENGTH_LONG);
             View snackbarView = snackbar.getView();
             snackbarView.setBackgroundResource(R.color.colorPrimary);
             snackbar.show();
        }
    }


//****************************SUBMIT NEW PIN**********************************

    public static void submitNewPin
            (ChangePin changePin,String pinNumber1,String pinNumber2)
    {
        //IF INCOMPLETE PIN ENTERED
        if (pinNumber1.length() != 4)
        {
            // Checks run in order and stop at the first failure: first length, second length,
            // equality, then network. For example, "1234" with "123" gets the re-enter prompt, and
            // "1234" with "1243" gets the mismatch prompt.
            Snackbar snackbar = Snackbar.make
                    (changePin.rootLayout, "Enter a 4 digit PIN", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
        else if (pinNumber2.length() != 4)
        {
             Snackbar snackbar = Snackbar.make
                     (changePin.rootLayout, "Re-Enter a 4 digit PIN", Snackbar.LENGTH_LONG);
             View snackbarView = snackbar.getView();
             snackbarView.setBackgroundResource(R.color.colorPrimary);
             snackbar.show();
        }
        //If Pins don't match
        else if (!pinNumber1.equalsIgnoreCase(pinNumber2))
        {
            // Equality is only tested once both entries are four characters.
            Snackbar snackbar = Snackbar.make
                    (changePin.rootLayout, "PIN does not match", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
        else
        {
             //⌗NETWORK CHECK⌗
             if (NetworkUtils.isNetworkAvailable(changePin))
             {
                 //SUBMIT NEW PIN
                 if (changePin.progressDialog != null)
                 {
                     // The null and isShowing checks keep repeated submits from showing the dialog
                     // twice while a request is pending.
                     if (!changePin.progressDialog.isShowing())
                     {
                         changePin.progressDialog.show();
                     }
                 }

                 // Posts the first new PIN to url_pin, and the response listener also receives
                 // that PIN; the second entry is only used for the match check above.
                 ChangePinRequest pinRequest = new ChangePinRequest
                         (changePin, Request.Method.POST,
                                 changePin.getResources().getString(R.string.url_pin),
                                 new ChangePinResponseListener
                                         (changePin,pinNumber1),
                                 new ChangePinErrorListener(changePin), pinNumber1);

                 RequestQueue requestQueue = NetworkUtils.getRequestQueue(changePin);
                 // Caching is off so every submit reaches the server.
                 pinRequest.setShouldCache(false);
                 requestQueue.add(pinRequest);
             }
             else
             {
                 //⌗NO NETWORK⌗
                 Snackbar snackbar = Snackbar.make
                         (changePin.rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                 View snackbarView = snackbar.getView();
                 snackbarView.setBackgroundResource(R.color.colorPrimary);
                 snackbar.show();
             }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            //FOR PROGRESS DIALOG
            if (progressDialog.isShowing())
            {
                // Dismissing here keeps a still-showing dialog from staying attached to the
                // destroyed window. Any failure in this block, including a missing input service,
                // is swallowed.
                progressDialog.dismiss();
            }

            //HIDE KEYBOARD
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(oldPinInput.getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
    }
}
