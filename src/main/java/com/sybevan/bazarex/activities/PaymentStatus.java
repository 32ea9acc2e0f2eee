/*
 * Shows a result screen whose animation, texts and colour come from the "page_type" intent extra.
 * Values 1 to 6 mean payment success, payment failure, payment cancelled, order placed, order
 * failed, and order failed with a server message taken from the "response" extra. Any other value,
 * or a missing extra, opens MainActivity at once and closes this screen. The button and the back
 * key both go to MainActivity instead of the previous screen.
 */
package com.sybevan.bazarex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.sybevan.bazarex.R;

public class PaymentStatus extends AppCompatActivity {


    /**
     * The "0" default is replaced in onCreate by the intent extra, which is null when the extra is
     * absent.
     */
    public String pageType = "0";
    /**
     * Set only for page type 6, from the "response" extra.
     */
    public String response;

    @Override
    public void onBackPressed() {
        CacheCleaner.clear();
        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
        } catch (Exception e) {
            //ignore this
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        LottieAnimationView animationView = findViewById(R.id.response_lottie);
        Button response_btn = findViewById(R.id.response_btn);
        TextView response_tv1 = findViewById(R.id.response_tv1);
        TextView response_tv2 = findViewById(R.id.response_tv2);
        TextView response_tv = findViewById(R.id.response_tv);

        // Every branch below checks for null first because getStringExtra returns null when the
        // extra is missing.
        pageType = getIntent().getStringExtra("page_type");

        //Success Page
        if (pageType != null && pageType.equalsIgnoreCase("1")) {
            // setAnimation with a string loads that Lottie JSON file from the app's assets;
            // success types use success_animation.json and failure types use error_cross.json.
            animationView.setAnimation("success_animation.json");
            response_tv.setText("Payment Success");
            response_tv1.setText("Order Placed Successfully");
            response_tv1.setTextColor(ContextCompat.getColor(this, R.color.lgreen));
            response_tv2.setText("Your Bazarex Order Placed Successfully. The order details have been mailed to your registered Email-Id.");
            response_btn.setText(getResources().getString(R.string.continueshopping));
            animationView.playAnimation();
        }
        //Failure Page
        else if (pageType != null && pageType.equalsIgnoreCase("2")) {
            animationView.setAnimation("error_cross.json");
            response_tv.setText("Payment Failed");
            response_tv1.setText("Order Not Placed");
            response_tv1.setTextColor(ContextCompat.getColor(this, R.color.red1));
            response_tv2.setText("Your Payment Failed. If any amount deducted from your account, Please contact Bazarex.");
            response_btn.setText(getResources().getString(R.string.continueshopping));
            animationView.playAnimation();
        }
        //Cancelled Page
        else if (pageType != null && pageType.equalsIgnoreCase("3")) {
            animationView.setAnimation("error_cross.json");
            response_tv.setText("Payment Cancelled");
            response_tv1.setText("Order Not Placed");
            response_tv1.setTextColor(ContextCompat.getColor(this, R.color.red1));
            response_tv2.setText("Your Bazarex Order could not be placed as the transaction was cancelled");
            response_btn.setText(getResources().getString(R.string.continueshopping));
            animationView.playAnimation();
        }
        //Order Success Page
        else if (pageType != null && pageType.equalsIgnoreCase("4")) {
            animationView.setAnimation("success_animation.json");
            response_tv.setText("Order Placed");
            response_tv1.setText("Order Placed Successfully");
            response_tv1.setTextColor(ContextCompat.getColor(this, R.color.lgreen));
            response_tv2.setText("Your Bazarex Order Placed Successfully. The order details have been mailed to your registered Email-Id.");
            response_btn.setText(getResources().getString(R.string.continueshopping));
            animationView.playAnimation();
        }
        //Order Failure Page
        else if (pageType != null && pageType.equalsIgnoreCase("5")) {
            animationView.setAnimation("error_cross.json");
            response_tv.setText("Order Failed");
            response_tv1.setText("Order Not Placed");
            response_tv1.setTextColor(ContextCompat.getColor(this, R.color.red1));
            response_tv2.setText("Your Bazarex Order failed. Please try again after sometime.");
            response_btn.setText(getResources().getString(R.string.continueshopping));
            animationView.playAnimation();
        }
        //Failure Page With The Passed Response Message
        else if (pageType != null && pageType.equalsIgnoreCase("6")) {
            response = getIntent().getStringExtra("response");
            animationView.setAnimation("error_cross.json");
            // The server text gets a fixed suffix, so "Out of stock" shows as "Out of stock.
            // Please try again."; a missing extra shows as "null. Please try again."
            String message = response + ". Please try again.";
            response_tv.setText("Order Failed");
            response_tv1.setText("Order Not Placed");
            response_tv1.setTextColor(ContextCompat.getColor(this, R.color.red1));
            response_tv2.setText(message);
            response_btn.setText(getResources().getString(R.string.continueshopping));
            animationView.playAnimation();
        } else {
            // No valid page type means there is nothing to show, so control goes straight to the
            // home screen.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
        }

        // The listener is attached even on the fallback path, where the activity is already
        // finishing.
        response_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens MainActivity with the forward slide animation and finishes, the same
                    // destination as the back key.
                    Intent intent = new Intent(PaymentStatus.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                    //ignore this
                }
            }
        });
    }


}
