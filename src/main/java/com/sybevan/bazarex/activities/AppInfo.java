/*
 * Shows an about screen: the app's version is read from the package manager into a label, the back
 * icon and system back close the screen with a reverse slide, and tapping the powered-by text
 * hands a configured link to whatever app can view it.
 */
package com.sybevan.bazarex.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sybevan.bazarex.R;

public class AppInfo extends AppCompatActivity {

    /**
     * These views are looked up once in onCreate and stay null before it runs.
     */
    public LinearLayout layAppInfo;
    public ImageView backButton;
    public TextView versionText,poweredByText;

//*************************APP INFO SCREEN**************************************
//********************************************************************************

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Set after finish so it applies to this close; slide_in2/slide_out2 is the backward pair,
        // while forward navigation in these screens uses slide_in1/slide_out1.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        layAppInfo = (LinearLayout) findViewById(R.id.layAppInfo);
        backButton = (ImageView) findViewById(R.id.imgBack);
        versionText = (TextView) findViewById(R.id.tvVersion);
        poweredByText = (TextView) findViewById(R.id.tvPowered);

        //VERSION NUMBER
        try
        {
           // Reads this app's own package info, so a versionName of 1.2 shows "Version 1.2"; if
           // the lookup fails, the label keeps its layout text.
           String versionName = "Version "+getPackageManager().getPackageInfo(getPackageName(),0).versionName;
           versionText.setText(versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }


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


        /* OPEN POWERED BY URL IN BROWSER */
        poweredByText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                      try {
                          // The link comes from a string resource, and ACTION_VIEW lets the system
                          // choose the viewer; any failure, such as no app to handle it, is
                          // swallowed and the tap does nothing.
                          Uri uri = Uri.parse(getResources().getString(R.string.poweredby_url));
                          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                          startActivity(intent);
                      }
                      catch (Exception e)
                      {

                      }
            }
        });

    }
}
