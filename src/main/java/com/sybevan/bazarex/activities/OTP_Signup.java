/*
 * Shows the signup details handed over in the launching Intent as read-only text, with a back
 * control and a skip button that goes on to MainActivity. onCreate binds the views and copies each
 * string extra into its TextView. The hardware back key and the back image both take the same exit
 * path: they call CacheCleaner.clear(), finish the activity and play the reverse slide animation.
 * The skip button checks connectivity first and shows a Snackbar instead of navigating when there
 * is none.
 */
package com.sybevan.bazarex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.NetworkUtils;
import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

public class OTP_Signup extends AppCompatActivity{

    public TextView companyView, nameView, emailView, mobileView, landlineView, addressView, cityView, stateView, pinCodeView, gstView;
    public ImageView backImage;
    public Button skipButton;
    public LinearLayout signupLayout;

    @Override
    public void onBackPressed() {
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2,R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_signup);

        SharedPreferences prefs = getSharedPreferences("SybeVan", MODE_PRIVATE);
        prefs.edit().apply();

        signupLayout = (LinearLayout)findViewById(R.id.laySignup);
        backImage = (ImageView) findViewById(R.id.ivBack);
        companyView = (TextView) findViewById(R.id.tvCompany);
        nameView = (TextView) findViewById(R.id.tvName);
        emailView = (TextView) findViewById(R.id.tvEmail);
        mobileView = (TextView) findViewById(R.id.tvMobile);
        landlineView = (TextView) findViewById(R.id.tvLandline);
        gstView = (TextView) findViewById(R.id.tvGST);
        addressView = (TextView) findViewById(R.id.tvAddress);
        cityView = (TextView) findViewById(R.id.tvCity);
        stateView = (TextView) findViewById(R.id.tvState);
        pinCodeView = (TextView) findViewById(R.id.tvPinCode);
        skipButton = (Button) findViewById(R.id.btnSkip);

        // Each extra is read by key; one the caller did not supply comes back as null, and
        // TextView.setText shows null as empty text.
        String company = getIntent().getStringExtra("company");
        String name = getIntent().getStringExtra("name");
        String email = getIntent().getStringExtra("email");
        String mobile = getIntent().getStringExtra("mobile");
        String landline = getIntent().getStringExtra("landline");
        String gst = getIntent().getStringExtra("gst");
        String address = getIntent().getStringExtra("address");
        String city = getIntent().getStringExtra("city");
        String state = getIntent().getStringExtra("state");
        String pincode = getIntent().getStringExtra("pincode");

        companyView.setText(company);
        nameView.setText(name);
        emailView.setText(email);
        mobileView.setText(mobile);
        landlineView.setText(landline);
        gstView.setText(gst);
        addressView.setText(address);
        cityView.setText(city);
        stateView.setText(state);
        pinCodeView.setText(pincode);

        // The image reuses onBackPressed, so tapping it exits the same way as the hardware back
        // key.
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An exception thrown while leaving is swallowed, so the tap does nothing instead
                // of crashing.
                try{
                    onBackPressed();
                }catch (Exception e)
                {
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only while NetworkUtils reports a connection; otherwise the
                // user stays here and sees the message below.
                if (NetworkUtils.isNetworkAvailable(OTP_Signup.this)) {
                    Intent i = new Intent(OTP_Signup.this, MainActivity.class);
                    startActivity(i);
                    // Finishing here removes this screen from the back stack, so back from
                    // MainActivity does not return to it.
                    finish();
                    overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                } else {
                    // The Snackbar is anchored to signupLayout and tinted with colorPrimary, the
                    // same style the verification screen uses.
                    Snackbar bar = Snackbar.make(signupLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                    bar.getView().setBackgroundResource(R.color.colorPrimary);
                    bar.show();
                }
            }
        });
    }

}
