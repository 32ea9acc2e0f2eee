/*
 * Shows a logged-in retailer's order history. onCreate wires the header buttons, the bottom
 * navigation and a vertical RecyclerView. When a network is available it calls loadOrders, which
 * POSTs the retailer id to the order-list URL and turns the JSON "Result" array into one string
 * map per order for MyOrdersAdapter. The vendorId field links the session to the request:
 * loadRetailerId fills it from the session's stored login JSON and getParams reads it when the
 * request is sent. The response handlers choose between mainLayout and errorLayout, and
 * updateCartCount drives the cart badge from the session's cart count.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.MyOrdersAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.activity.session.SessionManager;
import app.common.ui.window.WindowHelper;
import app.util.NetworkUtils;

import com.sybevan.bazarex.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.android.material.snackbar.Snackbar;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders extends AppCompatActivity {
    /**
     * Built once in onCreate and made non-cancelable by touch or back key, so it stays up until a
     * response or error handler in loadOrders dismisses it.
     */
    public Dialog progressDialog;
    public SessionManager session;

    public BottomNavigationView bottomNavigation;
    public LinearLayout pageLayout, mainLayout, errorLayout;
    public ImageView backButton, logoView, searchButton, cartButton;
    public TextView cartCountText, errorText, retryText;

    public RecyclerView orderList;
    /**
     * Sent as vendor_id by loadOrders. It starts as "0" and keeps that value when the user is not
     * logged in or the first login entry has no retailer_id.
     */
    public String vendorId = "0";

    /**
     * Calls CacheCleaner.clear, finishes, and plays the slide_in2/slide_out2 pair this screen uses
     * for backward moves; forward moves use slide_in1/slide_out1. The header back button routes
     * here too.
     */
    @Override
    public void onBackPressed() {
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        //get objects
        session     = new SessionManager(Orders.this);

        //create progress dialog
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        //bottom navigation bar
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // navigationListener is a field initializer, so it is already assigned when onCreate runs,
        // even though it is declared further down the class.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Selecting the orders item invokes the listener, whose bot_nav_orders case just returns
        // true, so the tab is highlighted without starting another screen.
        bottomNavigation.setSelectedItemId(R.id.bot_nav_orders);

        //initialize layouts
        pageLayout = findViewById(R.id.layPage);
        mainLayout = findViewById(R.id.layMain);
        errorLayout = findViewById(R.id.layError);

        //initialize header objects
        backButton = findViewById(R.id.ivBack);
        logoView = findViewById(R.id.ivLogo);
        searchButton = findViewById(R.id.ivSearch);
        cartButton = findViewById(R.id.ivCart);
        cartCountText = findViewById(R.id.tvCartCount);

        //error objects
        errorText = findViewById(R.id.tvError1);
        retryText = findViewById(R.id.tvError2);

        orderList = findViewById(R.id.recyclerView);
        orderList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        orderList.setLayoutManager(layoutManager);

        //check for login
        if (session.isLoggedIn()) {
            // Runs before loadOrders further down, so vendorId holds the stored retailer id by the
            // time the request is sent. onResume repeats both calls.
            loadRetailerId();
            updateCartCount();
        }

        //perform back button action
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Orders.this.onBackPressed();
                } catch (Exception ex) {
                }
            }
        });

        //open home screen on clicking the logo (header)
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike the bottom bar's home item, the logo also finishes this screen after
                    // starting MainActivity, so it is not left on the back stack.
                    startActivity(new Intent(Orders.this, MainActivity.class));
                    Orders.this.finish();
                    Orders.this.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception ex) {
                }
            }
        });

        //open search screen on clicking the search icon (header)
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Orders.this, SearchResults.class));
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception ex) {
                }
            }
        });

        //open cart screen on clicking the cart icon (header)
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (session.isLoggedIn()) {
                        // Only a logged-in user whose type is exactly "VENDOR" reaches Cart. Any
                        // other type gets the b2b snackbar, and a missing session gets the
                        // not-logged-in one. The bottom bar's cart item applies the same rule.
                        if (session.getUserType().equals("VENDOR")) {
                            startActivity(new Intent(Orders.this, Cart.class));
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } else {
                            Snackbar snack = Snackbar.make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View view = snack.getView();
                            view.setBackgroundResource(R.color.colorPrimary);
                            snack.show();
                        }
                    } else {
                        Snackbar snack = Snackbar.make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View view = snack.getView();
                        view.setBackgroundResource(R.color.colorPrimary);
                        snack.show();
                    }
                } catch (Exception ex) {
                }
            }
        });

        //check for internet connection
        if (NetworkUtils.isNetworkAvailable(Orders.this)) {
            // Both layouts are hidden while loading, so only the progress dialog shows until a
            // handler decides which layout to reveal.
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadOrders();
        } else {
            Snackbar snack = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            View view = snack.getView();
            view.setBackgroundResource(R.color.colorPrimary);
            snack.show();

            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(getResources().getString(R.string.tv_no_internet));
            // This no-internet branch, also reached from onCreate, is the only place that shows
            // the retry text; every outcome of loadOrders hides it again.
            retryText.setVisibility(View.VISIBLE);
        }

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap does nothing while isNetworkAvailable still returns false, and the error layout stays
                    // as it is.
                    if (NetworkUtils.isNetworkAvailable(Orders.this)) {
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        loadOrders();
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    public final void loadOrders() {
        //hit service for load orders

        if (!progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
        // StringRequest with POST sends a form-encoded body built from getParams below. The URL
        // comes from a string resource, and the reply is handed to onResponse as raw text.
        Request request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_orderlist), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before any parsing, so the dialog closes on every outcome, including a
                // parse exception in the try below.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response != null && response.length() > 0) {
                    try {
                        JSONObject objects = new JSONObject(response);
                        // This is a substring test, so any "Response" value containing "Success"
                        // counts. A missing "Response" key throws into the catch and shows the
                        // generic error text.
                        if (objects.getString("Response").contains("Success")) {

                            // A success reply without a "Result" array also throws into the catch,
                            // giving the error text rather than the no-orders text.
                            JSONArray mainArray = objects.getJSONArray("Result");
                            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                            for (int j = 0; j < mainArray.length(); j++) {

                                // Every key read below must exist in each entry. A missing key
                                // throws, and the catch ends parsing and shows the error layout.
                                JSONObject subObjects = mainArray.getJSONObject(j);

                                String o_id = subObjects.getString("o_id");
                                String o_number = subObjects.getString("o_number");
                                String o_date = subObjects.getString("o_date");
                                String o_cust_ret_name = subObjects.getString("o_cust_ret_name");
                                String state_name = subObjects.getString("state_name");
                                String payment = subObjects.getString("payment");
                                String ret_address = subObjects.getString("ret_address");
                                String ret_gstin = subObjects.getString("ret_gstin");
                                String total = subObjects.getString("total");
                                String discount = subObjects.getString("discount");
                                String taxable = subObjects.getString("taxable");
                                String o_b2b_b2c = subObjects.getString("o_b2b_b2c");
                                String igst = subObjects.getString("igst");
                                String cgst = subObjects.getString("cgst");
                                String sgst = subObjects.getString("sgst");
                                String gst_type = subObjects.getString("gst_type");
                                String gst = subObjects.getString("gst");
                                String cess_name = URLDecoder.decode(subObjects.getString("cess_name"), "utf-8");
                                String cess_amount = subObjects.getString("cess_amount");
                                String amount = subObjects.getString("amount");
                                String pay_status = subObjects.getString("pay_status");
                                String pay_paid = subObjects.getString("pay_paid");
                                String pay_balance = subObjects.getString("pay_balance");
                                String invoice_status = subObjects.getString("invoice_status");
                                String tracking_id = URLDecoder.decode(subObjects.getString("tracking_id"), "utf-8");
                                String tracking_uniq_id = URLDecoder.decode(subObjects.getString("tracking_uniq_id"), "utf-8");
                                String tracking_status = URLDecoder.decode(subObjects.getString("tracking_status"), "utf-8");
                                String tracking_status_name = URLDecoder.decode(subObjects.getString("tracking_status_name"), "utf-8");
                                String o_credit = subObjects.getString("o_credit");
                                String o_freight = subObjects.getString("o_freight");

                                // URLDecoder turns %XX escapes into characters and "+" into a
                                // space, so a value such as "Paid+Online" becomes "Paid Online".
                                // cess_name and the tracking values were already decoded when read
                                // above. A malformed escape throws and ends the whole parse in the
                                // catch.
                                o_id = URLDecoder.decode(o_id, "utf-8");
                                o_number = URLDecoder.decode(o_number, "utf-8");
                                o_date = URLDecoder.decode(o_date, "utf-8");
                                payment = URLDecoder.decode(payment, "utf-8");
                                total = URLDecoder.decode(total, "utf-8");
                                discount = URLDecoder.decode(discount, "utf-8");
                                taxable = URLDecoder.decode(taxable, "utf-8");
                                gst = URLDecoder.decode(gst, "utf-8");
                                igst = URLDecoder.decode(igst, "utf-8");
                                o_b2b_b2c = URLDecoder.decode(o_b2b_b2c, "utf-8");
                                cess_amount = URLDecoder.decode(cess_amount, "utf-8");
                                o_credit = URLDecoder.decode(o_credit, "utf-8");
                                o_freight = URLDecoder.decode(o_freight, "utf-8");

                                // Each order becomes one map keyed by the same names as its JSON
                                // fields, and the list keeps the server's order.
                                HashMap<String, String> subList = new HashMap<String, String>();
                                subList.put("o_id", o_id);
                                subList.put("o_number", o_number);
                                subList.put("o_date", o_date);
                                subList.put("payment", payment);
                                subList.put("total", total);
                                subList.put("discount", discount);
                                subList.put("taxable", taxable);
                                subList.put("gst", gst);
                                subList.put("igst", igst);
                                subList.put("o_b2b_b2c", o_b2b_b2c);
                                subList.put("cess_amount", cess_amount);
                                subList.put("cess_name", cess_name);
                                subList.put("tracking_status", tracking_status);
                                subList.put("tracking_status_name", tracking_status_name);
                                subList.put("o_credit", o_credit);
                                subList.put("o_freight", o_freight);

                                list.add(subList);
                            }

                            // Three cases share the no-orders message with retry hidden: an empty
                            // Result array, a non-success Response, and an empty response body.
                            if (!list.isEmpty()) {
                                mainLayout.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);

                                // A new adapter is set on every successful load, replacing
                                // whatever list was shown before.
                                MyOrdersAdapter adapter = new MyOrdersAdapter(list, Orders.this);
                                orderList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorText.setText(getResources().getString(R.string.noorders));
                                retryText.setVisibility(View.GONE);
                            }

                        } else {
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText(getResources().getString(R.string.noorders));
                            retryText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any JSON or decoding exception while parsing lands here and shows the
                        // generic error text.
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(getResources().getString(R.string.error));
                        retryText.setVisibility(View.GONE);
                    }
                } else {
                    mainLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(getResources().getString(R.string.noorders));
                    retryText.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses reported by Volley all show
                // the generic error text with retry hidden.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.error));
                retryText.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("vendor_id", vendorId);
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(Orders.this);
        // Caching is turned off so each load fetches fresh order data from the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    public void onResume() {
        // Refreshes vendorId and the cart badge each time the screen returns to the foreground; on
        // first launch this repeats what onCreate just did. Any exception, such as a non-numeric
        // cart count, is swallowed here. The order list itself is not reloaded.
        super.onResume();
        try {
            if (session.isLoggedIn()) {
                loadRetailerId();
                updateCartCount();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hides the badge for an empty or "0" count, shows counts below 10 as stored, and caps larger
     * ones: "3" shows "3" and "12" shows "9+". A non-numeric count makes parseInt throw
     * NumberFormatException to the caller.
     */
    public final void updateCartCount() {
        if (!session.getCartCount().equals("") && !session.getCartCount().equals("0")) {
            if (Integer.parseInt(session.getCartCount()) < 10) {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText(session.getCartCount());
            } else {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText("9+");
            }
        } else {
            cartCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gson parses the stored login JSON text into a list, which is wrapped in a JSONArray so the
     * first entry can be read as a JSONObject. Only that first entry's retailer_id is used. If the
     * list is empty or the key is missing, the exception is swallowed and vendorId keeps its
     * previous value.
     */
    public final void loadRetailerId() {
        //load user data & retailer id

        HashMap<String, String> user = session.getUserDetails();
        String login = user.get("login");

        Gson gson = new Gson();
        ArrayList<HashMap<String, String>> listItems = gson.fromJson(login, ArrayList.class);
        JSONArray jsonArray = new JSONArray(listItems);

        try {
            JSONObject objects = jsonArray.getJSONObject(0);
            vendorId = objects.getString("retailer_id");
        } catch (Exception ex) {
        }
    }

    /**
     * Returning true marks the tapped item as selected. Returning false, as the cart item does
     * when the user is refused, leaves the orders tab highlighted. The home item leaves this
     * screen on the back stack, and any unlisted item id falls through to false.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    switch (item.getItemId()) {

                        case R.id.bot_nav_home:
                            startActivity(new Intent(Orders.this, MainActivity.class));
                            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                            return true;

                        case R.id.bot_nav_cart:
                            if (session.isLoggedIn()) {
                                if (session.getUserType().equals("VENDOR")) {
                                    startActivity(new Intent(Orders.this, Cart.class));
                                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                    return true;
                                } else {
                                    Snackbar snack = Snackbar.make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                                    View view = snack.getView();
                                    view.setBackgroundResource(R.color.colorPrimary);
                                    snack.show();
                                    return false;
                                }
                            } else {
                                Snackbar snack = Snackbar.make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                                View view = snack.getView();
                                view.setBackgroundResource(R.color.colorPrimary);
                                snack.show();
                                return false;
                            }

                        case R.id.bot_nav_orders:
                            return true;

                        case R.id.bot_nav_video:
                            startActivity(new Intent(Orders.this, ProductByVideo.class));
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            return true;
                    }
                    return false;
                }
            };
}
