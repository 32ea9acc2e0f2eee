/*
 * Signs a user in by mobile number. The submit click trims the input, and validateAndLogin accepts
 * exactly 10 characters. When a network is reported, it shows a progress dialog and queues an
 * uncached LoginOtpRequest carrying the number and fcmToken. The token is fetched once at
 * creation, and fetched again through LoginCallback if it is still empty at submit. The reply goes
 * to LoginOtpCallback or LoginErrorCallback. Other links store a customer mode and skip to the
 * main screen, open sign-up, or open the privacy page.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import app.common.ui.window.WindowHelper;

import app.activity.listeners.LoginErrorCallback;
import app.activity.listeners.LoginOtpCallback;
import app.activity.listeners.LoginOtpRequest;
import app.activity.listeners.LoginCallback;
import app.activity.session.SessionManager;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import app.util.NetworkUtils;

public class Login extends AppCompatActivity {

   public SessionManager session;
   public Dialog progressDialog;
   public TextView policyText,skipText,signupText;
   public EditText mobileInput;
   public Button submitButton;
   /**
    * Starts as an empty string rather than null. The check before sending tests for both.
    */
   public String fcmToken = "";
   public LinearLayout loginLayout;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_login);

      // The result arrives asynchronously. fcmToken stays empty until task.isSuccessful() holds and
      // task.getResult() is non-null, and a submit can happen before that.
      Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
      task.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

         @Override
         public void onComplete(Task<InstanceIdResult> task) {

            if (task.isSuccessful()) {
               if (task.getResult() != null)
                  fcmToken = task.getResult().getToken();
            }
         }
      });

      session = new SessionManager(this);
      loginLayout = (LinearLayout) findViewById(R.id.layLogin);
      mobileInput = (EditText) findViewById(R.id.etMobile);
      policyText = findViewById(R.id.tvPolicy);
      skipText = findViewById(R.id.tvSkip);
      signupText = findViewById(R.id.tvSignup);
      submitButton = findViewById(R.id.btnSubmit);

      // Built once here and reused for every submit. Back and outside touches cannot close it;
      // within this class it is dismissed only in onDestroy.
      progressDialog = new Dialog(this);
      progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      progressDialog.setContentView(R.layout.progressbar);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      if (progressDialog.getWindow() != null) {
         WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
      }

      String policy1 = getResources().getString(R.string.agreepolicy1);
      String policy2 = getResources().getString(R.string.agreepolicy2);

      // The second string is wrapped in a font tag, so Html.fromHtml renders it in that color
      // after the first, with a space between them.
      String htmlText = policy1 + " <font color='#a01191'>" + policy2 + "</font>";
      policyText.setText(Html.fromHtml(htmlText));

      policyText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            try {
               // If no installed app can handle the view intent, startActivity throws and the tap
               // has no visible effect.
               Uri uri = Uri.parse(getResources().getString(R.string.privacy_url));
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               startActivity(intent);
            } catch (Exception e) {

            }
         }
      });

      skipText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               // Stores MODE as CUSTOMER before the main screen starts. This activity then
               // finishes, so back from there does not return to it.
               session.editor.putString("MODE", "CUSTOMER");
               session.editor.commit();
               Intent next = new Intent(Login.this, MainActivity.class);
               startActivity(next);
               overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
               finish();
            } catch (Exception e) {

            }
         }
      });

      signupText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               // Clears the number so the field is empty on return. This activity is not finished,
               // so back from sign-up lands here again.
               mobileInput.setText("");
               Intent i = new Intent(Login.this, SignUp.class);
               startActivity(i);
               overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            } catch (Exception e) {

            }
         }
      });

      submitButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               String mobile = mobileInput.getText().toString().trim();
               validateAndLogin(mobile);

               // Runs after validateAndLogin whatever its outcome, so the keyboard closes on every
               // submit.
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
            } catch (Exception e) {

            }
         }
      });
   }

   @Override
   public void onResume() {
      super.onResume();

      // Runs on every resume, so resources read afterwards resolve in English even if the device
      // locale changed while the app was away.
      Locale locale = new Locale("en");
      Locale.setDefault(locale);
      Configuration config = new Configuration();
      config.locale = locale;
      getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      try {
         // Dismissing here keeps a dialog that is still showing from outliving the activity's
         // window.
         if (progressDialog.isShowing())
            progressDialog.dismiss();

         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);

      } catch (Exception e) {

      }
   }

   public void validateAndLogin(String mobile) {
      // Only exactly 10 characters pass. An empty entry gets its own message, and lengths such as
      // 9 or 11 get the invalid message.
      if (mobile.length() == 0) {
         Snackbar snack = Snackbar.make(loginLayout, "Enter Mobile Number", Snackbar.LENGTH_LONG);
         snack.getView().setBackgroundResource(R.color.colorPrimary);
         snack.show();
      } else if (mobile.length() != 10) {
         Snackbar snack = Snackbar.make(loginLayout, "Invalid Mobile Number", Snackbar.LENGTH_LONG);
         snack.getView().setBackgroundResource(R.color.colorPrimary);
         snack.show();
      } else {
         if (NetworkUtils.isNetworkAvailable(Login.this)) {
            // A fresh token fetch starts with LoginCallback, but the request below is still built
            // at once with the current fcmToken, which is empty in this case.
            if (fcmToken == null || fcmToken.length() == 0) {
               Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
               task.addOnCompleteListener(new LoginCallback(Login.this));
            }

            // Shown only if not already showing, so repeated submits do not stack dialogs.
            if (progressDialog != null && !progressDialog.isShowing())
               progressDialog.show();

            LoginOtpRequest loginRequest = new LoginOtpRequest(this, Request.Method.POST,
                  getResources().getString(R.string.url_login), new LoginOtpCallback(Login.this, mobile),
                  new LoginErrorCallback(Login.this), mobile, fcmToken);

            RequestQueue queue = NetworkUtils.getRequestQueue(Login.this);
            // do not cache the response
            loginRequest.setShouldCache(false);

            queue.add(loginRequest);

         } else {
            Snackbar snack = Snackbar.make(loginLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snack.getView().setBackgroundResource(R.color.colorPrimary);
            snack.show();
         }
      }
   }


   @Override
   public void onBackPressed() {
      // Instead of returning to a previous screen, this finishes this activity and those below it
      // in the task with the same affinity, after calling CacheCleaner.clear().
      CacheCleaner.clear();
      ActivityCompat.finishAffinity(Login.this);
   }

}
