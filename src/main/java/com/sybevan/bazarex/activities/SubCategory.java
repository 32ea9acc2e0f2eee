/*
 * Shows the subcategories of one category in a three-column grid, taking the category id and name
 * from the launching intent. onCreate builds a progress dialog that can't be cancelled and wires
 * the header buttons. It then either calls loadSubCategories or shows the no-internet error
 * layout, whose message text also serves as a retry tap target. loadSubCategories posts the
 * category id through Volley, and its callbacks show the grid, show the error layout, or replace
 * this screen with Products when there is nothing to list. The cart badge is read from the session
 * in onCreate and again on every onResume, so a count changed elsewhere shows up on return.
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
import app.cart.SubCategoryAdapter;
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

public class SubCategory extends AppCompatActivity {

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
    public RecyclerView subcategoryList;
    /**
     * Shared by onCreate, loadSubCategories and both Volley callbacks. show is skipped when the
     * dialog is already up, and dismiss only runs while it is showing, so a retry that starts a
     * second load does not stack calls.
     */
    public Dialog progressDialog;
    public SessionManager session;
    /**
     * Read from the "category_id" extra, and null if the launching intent lacks it. It is sent as
     * the POST parameter and forwarded as value_id when falling back to Products.
     */
    public String categoryId;
    /**
     * Read from the "category_name" extra. It is used as the header title, copied into every grid
     * row's map under "category_name", and forwarded as value_name to Products.
     */
    public String categoryName;

    /**
     * The header back arrow also routes here, so the system back key and the on-screen arrow both
     * run CacheCleaner.clear and finish with the reverse slide pair (slide_in2/slide_out2).
     * Forward navigation uses slide_in1/slide_out1.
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
        setContentView(R.layout.activity_subcategory);

        // Getting the values
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        session = new SessionManager(SubCategory.this);

        // Progress dialog
        progressDialog = new Dialog(SubCategory.this);
        // The dialog must exist before the network check further down, because loadSubCategories
        // shows it at once.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        // Neither the back key nor an outside touch closes it, so the spinner stays until a Volley
        // callback dismisses it.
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
        subcategoryList = findViewById(R.id.recyclerView);

        // Setting the recycler view
        subcategoryList.setHasFixedSize(true);
        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        subcategoryList.setLayoutManager(layoutManager);

        // Setting the values
        titleText.setText(categoryName);

        // Updating the cart count
        if (session.isLoggedIn()) updateCartCount();

        // Setting the action for back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while navigating is swallowed, so a failing tap does
                // nothing instead of crashing the screen.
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
                    // Opens home and finishes this screen, so back from home does not return here.
                    Intent homeIntent = new Intent(SubCategory.this, MainActivity.class);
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
                    // Unlike the logo, search leaves this screen on the stack, so back from search
                    // comes back here.
                    Intent searchIntent = new Intent(SubCategory.this, SearchResults.class);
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
                    // Cart opens only for a logged-in session whose user type equals exactly
                    // "VENDOR". Other logged-in users get the b2b prompt, and logged-out users get
                    // the login notice, both as snackbars on pageLayout.
                    if (session.isLoggedIn()) {
                        if (session.getUserType().equals("VENDOR")) {
                            Intent cartIntent = new Intent(SubCategory.this, Cart.class);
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
        if (NetworkUtils.isNetworkAvailable(SubCategory.this)) {

            // Setting visibility
            mainLayout.setVisibility(View.GONE);
            // Both layouts stay hidden during the load; only the progress dialog is visible until
            // a callback chooses between the grid and the error layout.
            errorLayout.setVisibility(View.GONE);

            // Loading the data
            loadSubCategories();
        }
        else {

            // Displaying snackbar
            final Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();

            // Setting visibility
            mainLayout.setVisibility(View.GONE);
            // Only this offline branch makes errorMessage visible. Every failure path in
            // loadSubCategories sets it to GONE, so the retry tap exists only after a no-internet
            // start.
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
                    if (NetworkUtils.isNetworkAvailable(SubCategory.this)) {

                        // Setting visibility
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);

                        // Loading the data
                        loadSubCategories();
                    }
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Fetches subcategories for categoryId. A non-empty list fills the grid. An empty list, or a
     * reply without "Success", opens Products for the whole category in place of this screen. An
     * empty body, a network error, malformed JSON, a missing key or a bad escape shows the error
     * layout without retry.
     */
    public final void loadSubCategories() {
        // The dialog is shown here rather than by callers, so the first load and each retry both
        // get the spinner.
        if (!progressDialog.isShowing()) progressDialog.show();
        final Request stringRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.url_subcategory),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // A null or zero-length body skips JSON parsing and goes straight to the
                        // error branch at the end of this method.
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The check is a case-sensitive substring match on the "Response"
                                // value. For example, "Success" and "Success: 4" pass, while
                                // "success" or "Failed" take the Products branch. A missing
                                // "Response" key throws and lands in the catch.
                                if (jsonObject.getString("Response").contains("Success")) {

                                    // Getting the values
                                    ArrayList<HashMap<String, String>> values = new ArrayList<>();
                                    // A missing "result" array, or a missing field in any element,
                                    // throws JSONException. That abandons the whole list and shows
                                    // the error layout; the bad element is not simply skipped.
                                    JSONArray resultArray = jsonObject.getJSONArray("result");

                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject object = resultArray.getJSONObject(i);

                                        // Every field is URL-decoded as UTF-8, so "Fresh+Fruit"
                                        // and "Fresh%20Fruit" both become "Fresh Fruit". A
                                        // malformed escape such as "%G1" throws
                                        // IllegalArgumentException, which the catch below handles.
                                        String subcategoryName = URLDecoder.decode(object.getString("subcategory_name_english"), "utf-8");
                                        // This local categoryId shadows the field only inside the
                                        // loop body. The Products fallback further down reads the
                                        // field taken from the intent, not any decoded value.
                                        String categoryId = URLDecoder.decode(object.getString("category_id"), "utf-8");
                                        String subcategoryId = URLDecoder.decode(object.getString("subcategory_id"), "utf-8");
                                        String iconName = URLDecoder.decode(object.getString("android_sub_image_name"), "utf-8");

                                        HashMap<String, String> data = new HashMap<>();
                                        data.put("subcategory_name_english", subcategoryName);
                                        data.put("category_id", categoryId);
                                        data.put("subcategory_id", subcategoryId);
                                        data.put("android_sub_image_name", iconName);
                                        // Every row also carries this screen's categoryName, the
                                        // same value in each map.
                                        data.put("category_name", categoryName);

                                        values.add(data);
                                    }

                                    // Emptiness is checked after parsing, so a "Success" reply
                                    // with an empty result array falls through to Products exactly
                                    // like a non-success reply.
                                    if (!values.isEmpty()) {

                                        // Setting visibility
                                        mainLayout.setVisibility(View.VISIBLE);
                                        errorLayout.setVisibility(View.GONE);

                                        // Setting the adapter
                                        RecyclerView.Adapter adapter = new SubCategoryAdapter(SubCategory.this, values, pageLayout);
                                        subcategoryList.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {

                                        // Intent to products screen
                                        Intent productsIntent = new Intent(SubCategory.this, Products.class);
                                        // Here value_type is "1" paired with the category id.
                                        // ThirdCategory's matching fallback sends "2" with its
                                        // subcategory id.
                                        productsIntent.putExtra("value_type", "1");
                                        productsIntent.putExtra("value_id", categoryId);
                                        productsIntent.putExtra("value_name", categoryName);
                                        startActivity(productsIntent);
                                        // Finishing after startActivity replaces this screen, so
                                        // back from Products skips the empty subcategory page.
                                        finish();
                                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                    }
                                } else {

                                    // Intent to products screen
                                    Intent productsIntent = new Intent(SubCategory.this, Products.class);
                                    productsIntent.putExtra("value_type", "1");
                                    productsIntent.putExtra("value_id", categoryId);
                                    productsIntent.putExtra("value_name", categoryName);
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
                        // The dialog is dismissed first, so the spinner never stays over the error
                        // layout after a timeout, HTTP error or connection failure.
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
                params.put("category_id", categoryId);
                return params;
            }
        };

        // Adding to request queue
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // Not caching the response
        stringRequest.setShouldCache(false);
        // The queue comes from NetworkUtils. Volley delivers both callbacks on the main thread,
        // which is why they can touch views directly.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count is re-read on every resume. Any exception, including one from parsing the
        // count, is swallowed here.
        try {
            // Updating the cart count
            if (session.isLoggedIn()) updateCartCount();
        } catch (Exception ignored) {}
    }

    /**
     * Sets the badge from the session's cart count string. "" or "0" makes the badge INVISIBLE,
     * which keeps its layout space. Values below 10 show as written, and 10 or more show "9+": "3"
     * shows "3", "12" shows "9+". A string parseInt can't read throws NumberFormatException to the
     * caller.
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
