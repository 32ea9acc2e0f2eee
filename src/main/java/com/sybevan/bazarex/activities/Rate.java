/*
 * Launches a market link for this app's own package and finishes straight away.
 */
package com.sybevan.bazarex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens this app's store page so the user can rate it, then closes.
 */
public class Rate extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If nothing handles the market scheme, the start throws; that is ignored and finish
            // still runs.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception ignored) {
        }
        finish();
    }
}
