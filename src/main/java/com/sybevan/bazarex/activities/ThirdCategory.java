/*
 * Shows the third-level categories under one subcategory in a three-column grid, taking the
 * subcategory id and name from the launching intent. onCreate sets up a progress dialog that can't
 * be cancelled and the header buttons. It then runs loadThirdCategories, or shows the offline
 * error layout with a tappable retry message. loadThirdCategories posts the subcategory id through
 * Volley and then shows the grid, shows the error layout, or replaces this screen with Products
 * when no third-level categories come back. The cart badge is refreshed from the session in
 * onCreate and on each onResume.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ui.window.WindowHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.cart.ThirdCategoryAdapter;
import app.activity.session.SessionManager;
import app.util.NetworkUtils;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdCategory extends AppCompatActivity {

    public ImageView backButton;
    public ImageView logoImage;
    public ImageView searchButton;
    public ImageView cartButton;
    public TextView titleText;
    public TextView cartCountText;
    public TextView errorTitle;
    public TextView errorMessage;
    public LinearLayout pageLayout;
    public LinearLayout mainLayout;
    public LinearLayout errorLayout;
    public RecyclerView thirdCategoryList;
    /**
     * Used across onCreate, loadThirdCategories and both callbacks. The isShowing guards mean a
     * retry during a load neither re-shows nor double-dismisses it.
     */
    public Dialog progressDialog;
    public SessionManager session;
    /**
     * Read from the "subcategory_id" extra, which is null if absent. It is sent as "subcat_id" in
     * the POST body and forwarded as value_id to Products.
     */
    public String subcategoryId;
    /**
     * Read from the "subcategory_name_english" extra. That extra name matches the map key
     * SubCategory uses for each row's name. The value becomes the header title and the value_name
     * for Products.
     */
    public String subcategoryName;

    /**
     * The on-screen back arrow calls this too, so both back paths run CacheCleaner.clear and use
     * the reverse slide pair.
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
        setContentView(R.layout.activity_thirdcategory);

        // Getting the values
        subcategoryId = getIntent().getStringExtra("subcategory_id");
        subcategoryName = getIntent().getStringExtra("subcategory_name_english");
        session = new SessionManager(ThirdCategory.this);

        // Progress dialog
        progressDialog = new Dialog(ThirdCategory.this);
        // The dialog is configured before the network check below, because loadThirdCategories
        // shows it straight away.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        // The user can't dismiss the spinner; only the Volley callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Getting the IDs
        pageLayout = findViewById(R.id.layPage);
        mainLayout = findViewById(R.id.layMain);
        errorLayout = findViewById(R.id.layError);
        backButton = findViewById(R.id.ivBack);
        logoImage = findViewById(R.id.ivLogo);
        searchButton = findViewById(R.id.ivSearch);
        cartButton = findViewById(R.id.ivCart);
        titleText = findViewById(R.id.tvName);
        cartCountText = findViewById(R.id.tvCartCount);
        errorTitle = findViewById(R.id.tvError1);
        errorMessage = findViewById(R.id.tvError2);
        thirdCategoryList = findViewById(R.id.recyclerView);

        // Setting the recycler view
        thirdCategoryList.setHasFixedSize(true);
        // Three columns, vertical, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        thirdCategoryList.setLayoutManager(layoutManager);

        // Setting the values
        titleText.setText(subcategoryName);

        // Updating the cart count
        if (session.isLoggedIn()) updateCartCount();

        // Setting the action for back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows exceptions, so a failed navigation leaves the screen as it was.
                try {
                    onBackPressed();
                } catch (Exception ignored) {}
            }
        });

        // Setting the action for logo image
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Going home finishes this screen, so back from home does not reopen it.
                    Intent homeIntent = new Intent(ThirdCategory.this, MainActivity.class);
                    startActivity(homeIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception ignored) {}
            }
        });

        // Setting the action for search button
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Search keeps this screen on the stack, so back from search returns here.
                    Intent searchIntent = new Intent(ThirdCategory.this, SearchResults.class);
                    startActivity(searchIntent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception ignored) {}
            }
        });

        // Setting the action for cart button
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only a logged-in "VENDOR" user type (exact, case-sensitive) reaches Cart.
                    // Other users see one of two snackbars on pageLayout.
                    if (session.isLoggedIn()) {
                        if (session.getUserType().equals("VENDOR")) {
                            Intent cartIntent = new Intent(ThirdCategory.this, Cart.class);
                            startActivity(cartIntent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        }
                        else {
                            final Snackbar snackbar = Snackbar.make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                    else {
                        final Snackbar snackbar = Snackbar.make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception ignored) {}
            }
        });

        // Checking for Internet connection
        if (NetworkUtils.isNetworkAvailable(ThirdCategory.this)) {

            // Setting visibility
            mainLayout.setVisibility(View.GONE);
            // Both layouts are hidden while the request runs; the callbacks pick which one to
            // reveal.
            errorLayout.setVisibility(View.GONE);

            // Loading the data
            loadThirdCategories();
        }
        else {

            // Displaying snackbar
            final Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();

            // Setting visibility
            mainLayout.setVisibility(View.GONE);
            // errorMessage becomes visible only on this offline path. Load failures set it to
            // GONE, so they offer no tap to retry.
            errorLayout.setVisibility(View.VISIBLE);

            // Setting the values
            errorTitle.setText(getResources().getString(R.string.tv_no_internet));
            errorMessage.setVisibility(View.VISIBLE);
        }

        // Setting the action for error message
        errorMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Checking for Internet connection
                    if (NetworkUtils.isNetworkAvailable(ThirdCategory.this)) {

                        // Setting visibility
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);

                        // Loading the data
                        loadThirdCategories();
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Fetches third-level categories for subcategoryId. A non-empty list fills the grid. An empty
     * list, or a reply without "success", opens Products for the subcategory in place of this
     * screen. An empty body, a volley error, or a JSON or decoding exception shows the error layout
     * without retry.
     */
    public final void loadThirdCategories() {
        // Showing the dialog inside the loader covers both the initial load and retries.
        if (!progressDialog.isShowing()) progressDialog.show();
        final Request stringRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.url_thirdcategory),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // A null or empty body bypasses parsing and shows the generic error at the
                        // end of this method.
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The keys differ from SubCategory: here it is lowercase
                                // "response" containing lowercase "success", e.g. "success" passes
                                // and "Success" does not. A missing key throws into the catch.
                                if (jsonObject.getString("response").contains("success")) {

                                    // Getting the values
                                    ArrayList<HashMap<String, String>> values = new ArrayList<>();
                                    // Rows come from "third_cat". A missing array, or any element
                                    // lacking one of the three fields, throws and discards the
                                    // entire list.
                                    JSONArray resultArray = jsonObject.getJSONArray("third_cat");

                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject object = resultArray.getJSONObject(i);

                                        // Each value is URL-decoded as UTF-8: "Leafy+Greens"
                                        // becomes "Leafy Greens". A broken escape throws
                                        // IllegalArgumentException into the catch.
                                        String id = URLDecoder.decode(object.getString("thrdcate_id"), "utf-8");
                                        String name = URLDecoder.decode(object.getString("thrdcate_name_en"), "utf-8");
                                        String iconName = URLDecoder.decode(object.getString("thrdcate_app_img"), "utf-8");

                                        // The map holds only the three decoded fields. Unlike
                                        // SubCategory, no parent name is added.
                                        HashMap<String, String> data = new HashMap<>();
                                        data.put("thrdcate_id", id);
                                        data.put("thrdcate_name_en", name);
                                        data.put("thrdcate_app_img", iconName);

                                        values.add(data);
                                    }

                                    // A success reply with an empty "third_cat" array is treated
                                    // the same as a non-success reply and opens Products.
                                    if (!values.isEmpty()) {

                                        // Setting visibility
                                        mainLayout.setVisibility(View.VISIBLE);
                                        errorLayout.setVisibility(View.GONE);

                                        // Setting the adapter
                                        RecyclerView.Adapter adapter = new ThirdCategoryAdapter(ThirdCategory.this, values);
                                        thirdCategoryList.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {

                                        // Intent to products screen
                                        Intent productsIntent = new Intent(ThirdCategory.this, Products.class);
                                        // value_type "2" is paired with the subcategory id here,
                                        // where SubCategory sends "1" with a category id.
                                        productsIntent.putExtra("value_type", "2");
                                        productsIntent.putExtra("value_id", subcategoryId);
                                        productsIntent.putExtra("value_name", subcategoryName);
                                        startActivity(productsIntent);
                                        // Finishing replaces this screen with Products, so back
                                        // from Products goes to whatever screen launched this one.
                                        finish();
                                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                    }
                                } else {

                                    // Intent to products screen
                                    Intent productsIntent = new Intent(ThirdCategory.this, Products.class);
                                    productsIntent.putExtra("value_type", "2");
                                    productsIntent.putExtra("value_id", subcategoryId);
                                    productsIntent.putExtra("value_name", subcategoryName);
                                    startActivity(productsIntent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                }
                            } catch (Exception e) {
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTitle.setText(getResources().getString(R.string.error));
                                errorMessage.setVisibility(View.GONE);
                            }
                        } else {

                            // Setting visibility
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);

                            // Setting the values
                            errorTitle.setText(getResources().getString(R.string.error));
                            errorMessage.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed before showing the error, so it never hides the
                        // error layout after a failed request.
                        if (progressDialog.isShowing()) progressDialog.dismiss();

                        // Setting visibility
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);

                        // Setting the values
                        errorTitle.setText(getResources().getString(R.string.error));
                        errorMessage.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("subcat_id", subcategoryId);
                return params;
            }
        };

        // Adding to request queue
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // Not caching the response
        stringRequest.setShouldCache(false);
        // Responses arrive on the main thread through Volley, so the callbacks above update views
        // without extra hand-off.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reading the count on each resume keeps the badge current. Any exception, such as an
        // unparseable count, is ignored here.
        try {
            // Updating the cart count
            if (session.isLoggedIn()) updateCartCount();
        } catch (Exception ignored) {}
    }

    /**
     * Sets the badge from the session's cart count string. "" or "0" hides it with INVISIBLE, 1 to
     * 9 show the number, and 10 or more show "9+". For example, "9" shows "9" and "10" shows "9+".
     * Text that parseInt rejects throws NumberFormatException out of this method.
     */
    public final void updateCartCount() {
        if (session.getCartCount().equals("") || session.getCartCount().equals("0")) {
            cartCountText.setVisibility(View.INVISIBLE);
        }
        else {
            if (Integer.parseInt(session.getCartCount()) < 10) {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText(session.getCartCount());
            }
            else {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText("9+");
            }
        }
    }
}
