/*
 * Collects the amount to pay from the launching intent, shows it as a total, and starts an online
 * payment or a cash-on-delivery order over Volley. onCreate reads the intent extras and the
 * logged-in retailer's details, then wires the back, logo and proceed views. Proceed sends a POST
 * carrying the merchant id and amount to the checksum URL, with listeners built on this activity.
 * The static helpers take the activity as a parameter: startPaytmTransaction turns a JSON reply
 * into a Paytm order, and placeCodOrder posts to the COD URL behind a blocking progress dialog.
 */
package com.sybevan.bazarex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;

import app.activity.session.SessionManager;

import app.util.NetworkUtils;

import app.activity.listeners.PaymentErrorListener;
import app.activity.listeners.PaymentCodErrorListener;
import app.activity.listeners.PaymentGatewayCallback;
import app.activity.listeners.PaymentGatewayRequest;
import app.activity.listeners.PaymentRequest;
import app.activity.listeners.PaymentResponseListener;
import app.activity.listeners.PaymentCodResponseListener;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentGateway extends AppCompatActivity {


    /**
     * Built in onCreate and used there only to check login and read the stored "login" profile.
     */
    public SessionManager sessionManager;
    /**
     * retailerId keeps "0" and the contact fields stay empty when no one is logged in or the
     * profile lacks those keys; payableAmount and creditUsed are copied from the intent in
     * onCreate.
     */
    public String retailerId = "0", retailerMobile = "", retailerEmail = "", payableAmount,
            creditUsed;
    /**
     * Root layout used to anchor every Snackbar, including the one in startPaytmTransaction, so
     * onCreate must have run before that helper is called.
     */
    public LinearLayout layPage;
    public ImageView ivBack, ivLogo;
    public TextView tvTotal;
    public Button btnProceed;


    @Override
    public void onBackPressed() {
        CacheCleaner.clear();

        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);

        //Instantiate Session Manager For Checking The Validity Of User Session
        sessionManager = new SessionManager(this);

        //Payment Amount Details Being Passed In The Intent
        payableAmount = getIntent().getStringExtra("payable_amount");
        String taxableAmount = getIntent().getStringExtra("taxable_amount");
        String igst = getIntent().getStringExtra("igst");
        String sgst = getIntent().getStringExtra("sgst");
        String cgst = getIntent().getStringExtra("cgst");
        String cess = getIntent().getStringExtra("cess");
        creditUsed = getIntent().getStringExtra("credit_used");

        layPage = findViewById(R.id.layPage);
        ivBack = findViewById(R.id.ivBack);
        ivLogo = findViewById(R.id.ivLogo);
        tvTotal = findViewById(R.id.tvTotal);
        btnProceed = findViewById(R.id.btnProceed);

        //SHOWING AMOUNT TO PAY
        String tv = new StringBuilder().append("TOTAL ").append(getResources().getString(R.string.rupee)).append(payableAmount).toString();
        tvTotal.setText(tv);

        //Check If User Is Logged In Then Read The Retailer Details
        if (sessionManager.isLoggedIn()) {
            HashMap<String, String> retailer = sessionManager.getUserDetails();
            String jsonString = retailer.get("login");
            // Gson turns the stored JSON array into a list of maps, and the JSONArray constructor
            // wraps each map as a JSONObject, so getJSONObject(0) below reads the first profile
            // entry.
            ArrayList profile = new Gson().fromJson(jsonString, ArrayList.class);
            JSONArray data = new JSONArray(profile);
            try {
                // getString throws on the first missing key and skips the rest: if retailer_id is
                // present but retailer_name is missing, retailerMobile and retailerEmail keep
                // their empty defaults.
                JSONObject jsonObject = data.getJSONObject(0);
                retailerId = jsonObject.getString("retailer_id");
                String retailerName = jsonObject.getString("retailer_name");
                retailerMobile = jsonObject.getString("retailer_mobile");
                retailerEmail = jsonObject.getString("retailer_email");
            } catch (Exception e) {
                //ignore this
            }
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    //ignore this
                }
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(PaymentGateway.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                    //ignore this
                }
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //Check for Network Connection
                    if (NetworkUtils.isNetworkAvailable(PaymentGateway.this)) {
                        // Reads payableAmount at tap time, so the request uses whatever the field
                        // holds when Proceed is pressed.
                        final String orderAmount = payableAmount;

                        //Static Data
                        final String merchantId = getResources().getString(R.string.paytm_mid);

                        // Method 1 is Volley's POST; the merchant id comes from a string resource
                        // and the amount from the intent.
                        Request<String> request = new PaymentRequest(PaymentGateway.this, 1, getResources().getString(R.string.url_generatechecksum), new PaymentResponseListener(PaymentGateway.this), new PaymentErrorListener(PaymentGateway.this), merchantId, orderAmount);
                        RequestQueue requestQueue = NetworkUtils.getRequestQueue(PaymentGateway.this);
                        // Turning off caching makes every tap reach the server for a fresh reply.
                        request.setShouldCache(false);
                        requestQueue.add(request);

                    } else {
                        // Offline taps send nothing and only show this Snackbar.
                        Snackbar snackbar = Snackbar.make(layPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                    //ignore this
                }
            }
        });
    }


    /**
     * Expects a JSON object whose "result" array holds at least one object with every key read
     * below. A bad reply or a missing key leaves the method before the Paytm flow starts, with a
     * message.
     */
    public static void startPaytmTransaction(PaymentGateway gateway, String response) {
        try {
            // Only the first element of "result" is used; an empty array throws here and ends in
            // the Snackbar below.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
            JSONObject jsonObjectResult = jsonArray.getJSONObject(0);
            final String mid = jsonObjectResult.getString("mid");
            final String order_id = jsonObjectResult.getString("order_id");
            final String cust_id = jsonObjectResult.getString("cust_id");
            final String industry_type_id = jsonObjectResult.getString("industry_type");
            final String channel_id = jsonObjectResult.getString("channel_id");
            final String amount_to_pay = jsonObjectResult.getString("amount_to_pay");
            final String website = jsonObjectResult.getString("website");
            final String email_id = jsonObjectResult.getString("email");
            final String mobile_no = jsonObjectResult.getString("mobile");
            final String callback_url = jsonObjectResult.getString("callback");
            final String checksum = jsonObjectResult.getString("checksum");
            //Using Paytm Service
            PaytmPGService paytmService = PaytmPGService.getProductionService();
            HashMap<String, String> paramMap = new HashMap<>();
            // Each reply key is copied under the name the gateway expects, for example
            // "amount_to_pay" becomes TXN_AMOUNT and "checksum" becomes CHECKSUMHASH.
            paramMap.put("MID", mid);
            paramMap.put("ORDER_ID", order_id);
            paramMap.put("CUST_ID", cust_id);
            paramMap.put("INDUSTRY_TYPE_ID", industry_type_id);
            paramMap.put("CHANNEL_ID", channel_id);
            paramMap.put("TXN_AMOUNT", amount_to_pay);
            paramMap.put("WEBSITE", website);
            paramMap.put("EMAIL", email_id);
            paramMap.put("MOBILE_NO", mobile_no);
            paramMap.put("CALLBACK_URL", callback_url);
            paramMap.put("CHECKSUMHASH", checksum);
            //creating a paytm order object using the hashmap
            PaytmOrder order = new PaytmOrder(paramMap);
            //intializing the paytm service
            paytmService.initialize(order, null);
            // Runs the payment UI on top of this activity and hands the result to a
            // PaymentGatewayCallback built on the same activity.
            paytmService.startPaymentTransaction(gateway, true, true, new PaymentGatewayCallback(gateway));
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(gateway.layPage, "Something went wrong. Please try again later.", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    public static void placeCodOrder(PaymentGateway gateway) {
        // The dialog cannot be cancelled by back or an outside touch, so it stays up until code
        // holding it dismisses it; both listeners below receive it.
        final ProgressDialog progressDialog = new ProgressDialog(gateway);
        progressDialog.setMessage("Please do not refresh the page and wait while we are processing your order. This may take a few minutes.");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // POSTs to the COD order URL with no amount argument, unlike the online payment request.
        Request<String> request = new PaymentGatewayRequest(gateway, 1, gateway.getResources().getString(R.string.url_placeordercod), new PaymentCodResponseListener(gateway, progressDialog), new PaymentCodErrorListener(gateway, progressDialog));
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(gateway);
        // Caching is off so each order attempt is sent to the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

}
