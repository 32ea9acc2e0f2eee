/*
 * Shows the signed-in user's name, email, mobile and branch from the login profile stored in the
 * session, or sends a signed-out user to Login and closes. The profile is read once in onCreate
 * from the first entry of the stored "login" JSON array, so the views change only when the screen
 * is recreated.
 */
package com.sybevan.bazarex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.activity.session.SessionManager;

import com.sybevan.bazarex.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {

    public ImageView backButton, logoButton;
    public TextView nameView, emailView, mobileView, branchView;
    public LinearLayout profileLayout;
    public SessionManager session;

    @Override
    public void onBackPressed() {
        // Leaving uses the slide_in2/slide_out2 pair after finish().
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        session = new SessionManager(Profile.this);
        profileLayout = (LinearLayout)findViewById(R.id.layProfile);
        backButton = (ImageView)findViewById(R.id.ivBack);
        logoButton = (ImageView)findViewById(R.id.ivLogo);
        nameView = (TextView)findViewById(R.id.tvName);
        emailView = (TextView)findViewById(R.id.tvEmail);
        mobileView = (TextView)findViewById(R.id.tvMobile);
        branchView = (TextView)findViewById(R.id.tvBranch);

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

        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Home opens MainActivity and closes this screen.
                    Intent mainIntent = new Intent(Profile.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        if (session.isLoggedIn()) {
            Gson gson = new Gson();
            String json = session.getUserDetails().get("login");
            // Gson parses the stored value into a list of maps, and JSONArray turns it back into
            // JSON so the first profile object can be read by key.
            ArrayList<HashMap<String, String>> loginList = gson.fromJson(json, ArrayList.class);
            JSONArray loginArray = new JSONArray(loginList);
            try {
                JSONObject userProfile = loginArray.getJSONObject(0);
                // All five keys are read before any view is set, so a single missing key throws
                // into the catch and leaves every field at its layout default.
                String userId = userProfile.getString("retailer_id");
                String userName = userProfile.getString("retailer_name");
                String userMobile = userProfile.getString("retailer_mobile");
                String userMail = userProfile.getString("retailer_email");
                String userBranch = userProfile.getString("retailer_branch");
                nameView.setText(userName);
                mobileView.setText(userMobile);
                emailView.setText(userMail);
                branchView.setText(userBranch);
            } catch (Exception e) {
                //-Ignore-
            }
        } else {
            // Signed-out users go to Login and this screen is finished, so back from Login does
            // not land on an empty profile.
            Intent loginIntent = new Intent(Profile.this, Login.class);
            startActivity(loginIntent);
            finish();
            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        }
    }
}
