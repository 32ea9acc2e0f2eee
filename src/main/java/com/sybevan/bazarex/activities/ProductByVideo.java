/*
 * Shows a vertical list of products fetched from the video-products endpoint, with a header, a
 * bottom navigation bar and an error panel. onCreate builds a modal progress dialog and wires the
 * buttons. If the session is logged in, it reads the retailer id into vendorId and refreshes the
 * cart badge before calling loadProducts, so the POST carries that id; otherwise it sends "0".
 * loadProducts decodes the returned Result array into string maps and hands them to ProductAdapter
 * together with vendorId and the badge view. Every failure path swaps the list for the error
 * panel, and only the no-network case offers a retry.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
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

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.cart.ProductAdapter;
import app.activity.session.SessionManager;
import app.util.NetworkUtils;
import app.common.ui.window.WindowHelper;

import com.sybevan.bazarex.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductByVideo extends AppCompatActivity {

    /**
     * Gives login state, user type, cart count and the stored login JSON; it is read afresh on
     * each use, so changes made by other screens show up on onResume.
     */
    public SessionManager session;
    /**
     * A spinner dialog that the user cannot dismiss; loadProducts shows it, and both the success
     * listener and the error listener dismiss it.
     */
    public Dialog pDialog;

    public RecyclerView productRecycler;

    /**
     * Starts as "0" and changes only when loadRetailerId finds a retailer_id, so a guest or an
     * unreadable login still posts vendor_id "0".
     */
    public String vendorId = "0";

    public ImageView backButton,logoImage,searchButton,cartButton;
    public TextView nameText,cartCountText;
    public TextView errorTitle,errorRetry;
    public LinearLayout pageLayout,mainLayout, errorLayout;

    public BottomNavigationView bottomNav;

    @Override
    public void onBackPressed() {
        // Clears CacheCleaner before finishing, and then plays the reverse slide animation that
        // the bottom-nav transitions also use.
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so that the layout inflates with English resources.
        applyLocale();
        setContentView(R.layout.activity_product_by_video);
        session = new SessionManager(this);

        pDialog = new Dialog(this);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.progressbar);
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if(pDialog.getWindow()!=null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, pDialog.getWindow());
        }
        // Both calls keep the spinner up until a response listener dismisses it, so the user
        // cannot interact with half-loaded views.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navigationListener);
        // Set after the listener is attached, so that listener runs; its bot_nav_video case
        // returns true without navigating, which only highlights this tab.
        bottomNav.setSelectedItemId(R.id.bot_nav_video);

        //Page Layout
        pageLayout = findViewById(R.id.layPage);

        //Others
        mainLayout = findViewById(R.id.layMain);
        errorLayout = findViewById(R.id.layError);
        backButton = findViewById(R.id.ivBack);
        logoImage = findViewById(R.id.ivLogo);
        searchButton = findViewById(R.id.ivSearch);
        cartButton = findViewById(R.id.ivCart);
        nameText = findViewById(R.id.tvName);
        cartCountText  = findViewById(R.id.tvCartCount);
        errorTitle = findViewById(R.id.tvError1);
        errorRetry = findViewById(R.id.tvError2);
        productRecycler = findViewById(R.id.recyclerView);

        // The list size does not change the RecyclerView's own bounds, which lets it skip relayout
        // when items change.
        productRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        productRecycler.setLayoutManager(layoutManager);


        // Must run before loadProducts further down, so the first request already carries the
        // retailer id instead of "0".
        if (session.isLoggedIn()) {
            loadRetailerId();
            updateCartBadge();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click handler here wraps its work in a try and ignores any exception, so a
                // failure does nothing visible.
                try {
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent logo = new Intent(ProductByVideo.this, MainActivity.class);
                    startActivity(logo);
                    // Finishing here replaces this screen with MainActivity, whereas search below
                    // keeps this screen on the back stack.
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {

                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(ProductByVideo.this, SearchResults.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {

                }
            }
        });


        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (session.isLoggedIn()) {
                        // Only users whose type is exactly "VENDOR" reach Cart; any other
                        // logged-in user gets the enable-b2b snackbar instead.
                        if(session.getUserType().equals("VENDOR")) {
                            Intent intent = new Intent(ProductByVideo.this, Cart.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        }
                        else {
                            Snackbar snackbar = Snackbar
                                    .make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }  else {
                        Snackbar snackbar = Snackbar
                                .make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {

                }
            }
        });


        errorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without a network this does nothing, and the no-internet panel stays on
                    // screen.
                    if (NetworkUtils.isNetworkAvailable(ProductByVideo.this)){
                        // Both panels are hidden, so only the spinner shows until onResponse
                        // decides between the list and the error panel.
                        errorLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        loadProducts();
                    }
                } catch (Exception e) {

                }
            }
        });

        // This first load mirrors the retry handler; when offline it shows the no-internet message
        // with retry enabled, which is the only state that offers retry.
        if (NetworkUtils.isNetworkAvailable(this)){
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            loadProducts();
        } else {
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitle.setText(getResources().getString(R.string.tv_no_internet));
            errorRetry.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-reads the locale, retailer id and cart count when returning from screens such as Cart, so
     * the badge reflects items added there; the list itself is not reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            applyLocale();
            if (session.isLoggedIn()) {
                loadRetailerId();
                updateCartBadge();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The badge is hidden for "" or "0", shows the count below 10 (e.g. "3" shows 3) and caps at
     * "9+" (e.g. "12"). A non-numeric count makes parseInt throw, which only onResume's try
     * absorbs.
     */
    public final void updateCartBadge() {
        if (session.getCartCount().equals("") || session.getCartCount().equals("0")){
            cartCountText.setVisibility(View.INVISIBLE);
        } else {
            if (Integer.parseInt(session.getCartCount())<10) {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText(session.getCartCount());
            } else {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText("9+");
            }
        }
    }

    /**
     * The "login" entry is a JSON array string; Gson turns it into a raw list and JSONArray wraps
     * its elements so that the first one can be read as an object. If the array is empty or the
     * first element has no retailer_id, the catch leaves vendorId unchanged.
     */
    public final void loadRetailerId() {
        HashMap<String, String> user = session.getUserDetails();
        String jsonData = user.get("login");
        // fromJson sits outside the try, so malformed login JSON propagates to the caller.
        ArrayList<String> arrayList = new Gson().fromJson(jsonData, ArrayList.class);
        JSONArray jsonArray = new JSONArray(arrayList);
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            vendorId = jsonObject.getString("retailer_id");
        } catch (Exception e) {

        }
    }

    /**
     * Forces English regardless of the device setting by pushing a fresh Configuration that
     * contains only the locale into the base context's resources.
     */
    public final void applyLocale() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Returning true marks the tapped item as selected, and false leaves the highlight where it
     * was. Cart and orders return false when refused, so the video tab stays highlighted.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bot_nav_home:
                    // Home opens MainActivity without finishing this screen, unlike the logo
                    // button.
                    Intent homeIntent = new Intent(ProductByVideo.this, MainActivity.class);
                    startActivity(homeIntent);
                    overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                    return true;
                // This screen's own tab is accepted and does nothing, which also makes the
                // setSelectedItemId call in onCreate harmless.
                case R.id.bot_nav_video:
                    return true;
                case R.id.bot_nav_cart:
                    if (session.isLoggedIn()) {
                        if (session.getUserType().equals("VENDOR")) {
                            Intent cartIntent = new Intent(ProductByVideo.this, Cart.class);
                            startActivity(cartIntent);
                            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                            return true;
                        }
                        else {
                            Snackbar snackbar = Snackbar
                                    .make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }  else {
                        Snackbar snackbar = Snackbar
                                .make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    break;
                case R.id.bot_nav_orders:
                    if (session.isLoggedIn()) {
                        // Orders has the same VENDOR-only gate as cart; a guest or a non-vendor
                        // falls through to the break and the final return false.
                        if (session.getUserType().equals("VENDOR")) {
                            Intent ordersIntent = new Intent(ProductByVideo.this, Orders.class);
                            startActivity(ordersIntent);
                            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                            return true;
                        }
                        else {
                            Snackbar snackbar = Snackbar
                                    .make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }  else {
                        Snackbar snackbar = Snackbar
                                .make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    break;

            }
            return false;
        }
    };

    /**
     * Shows the spinner, then posts vendor_id to the video-products URL; the result is handled
     * asynchronously on the listeners below.
     */
    public final void loadProducts() {
        if (!pDialog.isShowing()) {
            if (pDialog != null) {
                pDialog.show();
            }
        }
        Request<String> jsonObjectRequest = new StringRequest(
                Request.Method.POST,
                getResources().getString(R.string.url_videoproducts),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed first, so every branch below, including the exceptions, ends
                        // with the spinner gone.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // An empty body is treated as "no products" and gets the same panel and
                        // snackbar as a failed response.
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String resp = jsonObject.getString("Response");
                                // Success requires a top-level "Response" equal to "Success" in
                                // any letter case; the products are then read from the "Result"
                                // array.
                                if(resp.equalsIgnoreCase("Success")) {
                                    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("Result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject currentObject = jsonArray.getJSONObject(i);
                                        // Each field is URL-decoded as UTF-8, so %XX sequences and
                                        // '+' become characters and spaces. A missing key makes
                                        // getString throw, which abandons the whole list and jumps
                                        // to the catch below.
                                        String product_id = URLDecoder.decode(currentObject.getString("product_id"), "utf-8");
                                        String product_name_en = currentObject.getString("product_name_en");
                                        // Only the name tolerates a decode failure, such as a
                                        // malformed % sequence; in that case it keeps the raw
                                        // text.
                                        try {
                                            product_name_en = URLDecoder.decode(currentObject.getString("product_name_en"), "utf-8");
                                        } catch (Exception e) {
                                        }
                                        String mrp_price = URLDecoder.decode(currentObject.getString("mrp"), "utf-8");
                                        String moq = URLDecoder.decode(currentObject.getString("moq"), "utf-8");
                                        String stock_qty = URLDecoder.decode(currentObject.getString("stock_qty"), "utf-8");
                                        String wholesale_price = URLDecoder.decode(currentObject.getString("wholesale_price"), "utf-8");
                                        String wholesale_offer_price = URLDecoder.decode(currentObject.getString("wholesale_offer_price"), "utf-8");
                                        String image = URLDecoder.decode(currentObject.getString("product_image_main"), "utf-8");
                                        String product_sku_autogen = URLDecoder.decode(currentObject.getString("product_sku_autogen"), "utf-8");
                                        String sku = URLDecoder.decode(currentObject.getString("sku"), "utf-8");
                                        String sku_old = URLDecoder.decode(currentObject.getString("sku_old"), "utf-8");
                                        String video_url = URLDecoder.decode(currentObject.getString("product_video_url"), "utf-8");
                                        String isseller = URLDecoder.decode(currentObject.getString("isseller_status"), "utf-8");
                                        String qty_dummy = URLDecoder.decode(currentObject.getString("dummy_stock"), "utf-8");
                                        // The map keys are what ProductAdapter receives; note that
                                        // dummy_stock is stored as qty_dummy and isseller_status
                                        // as is_seller_product.
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("product_id", product_id);
                                        map.put("product_name_en", product_name_en);
                                        map.put("mrp", mrp_price);
                                        map.put("moq", moq);
                                        map.put("stock_qty", stock_qty);
                                        map.put("wholesale_price", wholesale_price);
                                        map.put("wholesale_offer_price", wholesale_offer_price);
                                        map.put("product_image_main", image);
                                        map.put("product_sku_autogen", product_sku_autogen);
                                        map.put("sku_old", sku_old);
                                        map.put("sku", sku);
                                        map.put("qty_dummy", qty_dummy);
                                        map.put("is_seller_product",isseller);
                                        map.put("product_video_url",video_url);
                                        productList.add(map);
                                    }
                                    // A Success response with an empty Result array shows the
                                    // no-products panel with retry hidden.
                                    if (!productList.isEmpty()) {
                                        mainLayout.setVisibility(View.VISIBLE);
                                        errorLayout.setVisibility(View.GONE);
                                        // A new adapter is built on each load, and it is given the
                                        // page layout, vendorId and the badge TextView alongside
                                        // the list.
                                        RecyclerView.Adapter mAdapter = new ProductAdapter(productList, ProductByVideo.this, pageLayout,vendorId,cartCountText);
                                        productRecycler.setAdapter(mAdapter);

                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mainLayout.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        errorTitle.setText(getResources().getString(R.string.no_products_found));
                                        errorRetry.setVisibility(View.GONE);
                                        Snackbar snackbar = Snackbar
                                                .make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                } else {
                                    // Only "failed" is handled here; any other Response value
                                    // changes nothing, so after onCreate or a retry both panels
                                    // stay hidden.
                                    if(resp.equalsIgnoreCase("failed")) {
                                        mainLayout.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        errorTitle.setText(getResources().getString(R.string.no_products_found));
                                        errorRetry.setVisibility(View.GONE);
                                        Snackbar snackbar = Snackbar
                                                .make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                }
                            }
                            catch (Exception e) {
                                // A JSON or decoding error shows the no-products panel without a
                                // snackbar, unlike the other failure paths.
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTitle.setText(getResources().getString(R.string.no_products_found));
                                errorRetry.setVisibility(View.GONE);
                            }
                            } else {
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTitle.setText(getResources().getString(R.string.no_products_found));
                                errorRetry.setVisibility(View.GONE);

                                Snackbar snackbar = Snackbar
                                        .make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                View sbView = snackbar.getView();
                                sbView.setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitle.setText(getResources().getString(R.string.no_products_found));
                        errorRetry.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar
                                .make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();

                stringStringMap.put("vendor_id", vendorId);
                return stringStringMap;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // With caching off, each load and each retry reach the server instead of reusing an
        // earlier response.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }


}
