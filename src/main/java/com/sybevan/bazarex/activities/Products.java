/*
 * Shows a two-column, endlessly scrolling grid of products for the category named by the launching
 * intent, fetched page by page with Volley POST requests. onCreate reads the intent extras, binds
 * views and listeners, and issues the first request. When the user nears the bottom, the scroll
 * listener moves start and end on by 30 and calls loadProducts again. loadProducts parses each
 * reply into string maps appended to the products list, builds the adapter on the first page and
 * only notifies it afterwards. hasMore gates paging: it is cleared before each scroll-triggered
 * request and set true again only by a "success" reply.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.cart.ProductListAdapter;
import app.activity.session.SessionManager;

import com.sybevan.bazarex.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.NetworkUtils;
import app.common.ui.window.WindowHelper;

public class Products extends AppCompatActivity {

    public ImageView backButton, logoButton, searchButton, cartButton;
    public TextView titleView, cartCountView, errorTitle, retryButton;
    public LinearLayout pageLayout, mainLayout, errorLayout;
    public RecyclerView productsList;
    public ShimmerFrameLayout loadingShimmer;
    /**
     * retailerId stays "0" unless loadRetailerId finds one in the stored login profile, and
     * loadRetailerId is only called for signed-in users, so signed-out users send "0".
     */
    public String type, categoryId, categoryName, retailerId = "0";
    /**
     * start and end bound the page being requested and move together in steps of 30: 0–30, 30–60,
     * and so on. sortType and retailerId are sent with every page request.
     */
    public int sortType = 1, start = 0, end = 30;
    /**
     * Paging flag: false until a page answers "success", and reset to false as soon as the next
     * page is requested, so fast scrolling during a request cannot queue a second one.
     */
    public boolean hasMore = false;
    public SessionManager session;
    public Dialog progressDialog;
    public ProductListAdapter productAdapter;
    /**
     * Rows from every page build up here in arrival order; this class only appends to the list and
     * never removes from it.
     */
    public ArrayList<HashMap<String, String>> products = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // finish() follows super.onBackPressed(), and leaving uses the slide_in2/slide_out2 pair,
        // while forward navigation from this screen uses slide_in1/slide_out1.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    /**
     * Sends one page request built from the current type, categoryId, sortType, retailerId, start
     * and end, and handles its reply. Callers set start, end and the loading views first; this
     * method never changes start or end and never clears products.
     */
    public final void loadProducts() {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                getResources().getString(R.string.url_products),
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed only if it is showing, so the reply is handled the same
                // way whether or not it was shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String responseVal = jsonObject.getString("response");
                        // The "response" field, matched ignoring case, decides the outcome:
                        // "success" parses products, "failed" ends paging, and any other value
                        // changes nothing here and falls through to the list check below.
                        if (responseVal.equalsIgnoreCase("success")) {
                            // Rows are appended in server order after any rows from earlier pages.
                            JSONArray productArray = jsonObject.getJSONArray("products");
                            for (int i=0; i<productArray.length(); i++) {
                                JSONObject productObject = productArray.getJSONObject(i);
                                // Each field is URL-decoded as UTF-8, so for example "Tea+Pack"
                                // becomes "Tea Pack". A missing key or bad encoding throws to the
                                // outer catch, which keeps the rows already added and leaves
                                // hasMore unchanged.
                                String productId = URLDecoder.decode(productObject.getString("product_id"), "utf-8");
                                // The name is first taken raw and then decoded in its own try, so
                                // a name that fails to decode is kept as sent instead of aborting
                                // the row.
                                String productName = productObject.getString("product_name_en");
                                try {
                                    productName = URLDecoder.decode(productObject.getString("product_name_en"), "utf-8");
                                } catch (Exception e) {
                                    //-Ignore-
                                }
                                String productPrice = URLDecoder.decode(productObject.getString("wholesale_price"), "utf-8");
                                String productOfferPrice = URLDecoder.decode(productObject.getString("wholesale_offer_price"), "utf-8");
                                String productImage = URLDecoder.decode(productObject.getString("product_image_main"), "utf-8");
                                String dummyStock = URLDecoder.decode(productObject.getString("qty_dummy"), "utf-8");
                                String actualStock = URLDecoder.decode(productObject.getString("stock_item_stock"), "utf-8");
                                String sellerProduct = URLDecoder.decode(productObject.getString("is_seller_product"), "utf-8");
                                String autoGeneratedSKU = URLDecoder.decode(productObject.getString("product_sku_autogen"), "utf-8");
                                String oldSKU = URLDecoder.decode(productObject.getString("sku_old"), "utf-8");
                                String productMRP = URLDecoder.decode(productObject.getString("mrp"), "utf-8");
                                String productMOQ = URLDecoder.decode(productObject.getString("moq"), "utf-8");
                                String brandId = URLDecoder.decode(productObject.getString("product_brand_id"), "utf-8");
                                String productSKU = URLDecoder.decode(productObject.getString("sku"), "utf-8");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("product_id", productId);
                                map.put("product_name_en", productName);
                                map.put("mrp", productMRP);
                                map.put("moq", productMOQ);
                                // Two map keys differ from their JSON names: stock_item_stock is
                                // stored as stock_qty, and product_brand_id as brand_id.
                                map.put("stock_qty", actualStock);
                                map.put("wholesale_price", productPrice);
                                map.put("wholesale_offer_price", productOfferPrice);
                                map.put("product_image_main", productImage);
                                map.put("product_sku_autogen", autoGeneratedSKU);
                                map.put("sku_old", oldSKU);
                                map.put("sku", productSKU);
                                map.put("qty_dummy", dummyStock);
                                map.put("is_seller_product", sellerProduct);
                                map.put("brand_id", brandId);
                                products.add(map);
                            }
                            // Set after any successful page, even an empty one, so another scroll
                            // can ask for the next range.
                            hasMore = true;
                        } else if (responseVal.equalsIgnoreCase("failed")) {
                            hasMore = false;
                            // Only the first page switches the screen to the no-products view; on
                            // later pages the list already shown stays as it is.
                            if (start == 0) {
                                loadingShimmer.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTitle.setText(getResources().getString(R.string.no_products_found));
                                retryButton.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                View snackView = snackbar.getView();
                                snackView.setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }
                    } catch (Exception e) {
                        //-Ignore-
                    }
                } else {
                    // A null or empty body is handled like "failed" on the first page, but hasMore
                    // is left as it was.
                    if (start == 0) {
                        loadingShimmer.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitle.setText(getResources().getString(R.string.no_products_found));
                        retryButton.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                        View snackView = snackbar.getView();
                        snackView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
                // Checked after every reply, including "failed" and empty ones. If earlier pages
                // brought rows, the list stays visible; the error view appears only when nothing
                // has loaded and this is the first page.
                if (! products.isEmpty()) {
                    loadingShimmer.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // The adapter is created once, on the first page, with the products list,
                    // retailerId and the badge view; later pages append to products and only call
                    // notifyDataSetChanged.
                    if (start == 0) {
                        productAdapter = new ProductListAdapter(products, Products.this, pageLayout, retailerId, cartCountView);
                        productsList.setAdapter(productAdapter);
                    }
                    productAdapter.notifyDataSetChanged();
                } else {
                    if (start == 0) {
                        loadingShimmer.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitle.setText(getResources().getString(R.string.no_products_found));
                        retryButton.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                        View snackView = snackbar.getView();
                        snackView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network or server errors show the no-products view only on the first page. On a
                // later page, start and end have already moved on and hasMore stays false, so
                // further scrolling sends no page request.
                if (start == 0) {
                    loadingShimmer.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorTitle.setText(getResources().getString(R.string.no_products_found));
                    retryButton.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                    View snackView = snackbar.getView();
                    snackView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", type);
                map.put("id", categoryId);
                map.put("sort_type", String.valueOf(sortType));
                map.put("retailer_id", retailerId);
                map.put("start", String.valueOf(start));
                // end is the page's end offset, 30 past start, as SearchResults sends it.
                map.put("end", String.valueOf(end));
                return map;
            }
        };
        RequestQueue queue = NetworkUtils.getRequestQueue(Products.this);
        // Caching is turned off so Volley never answers a page from its cache.
        request.setShouldCache(false);
        queue.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set English Locale
        setEnglishLocale();
        // The locale is applied before setContentView so the layout and its strings are inflated
        // under the English configuration.
        setContentView(R.layout.activity_products);

        // value_type and value_id become the type and id request parameters, and value_name
        // becomes the title.
        type = getIntent().getStringExtra("value_type");
        categoryId = getIntent().getStringExtra("value_id");
        categoryName = getIntent().getStringExtra("value_name");
        session = new SessionManager(Products.this);

        // Progress Dialog
        progressDialog = new Dialog(Products.this);
        // A titleless, non-cancelable dialog with Color.TRANSPARENT passed for its window
        // background; in this class only the request callbacks dismiss it.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        pageLayout = (LinearLayout)findViewById(R.id.layPage);
        mainLayout = (LinearLayout)findViewById(R.id.layMain);
        errorLayout = (LinearLayout)findViewById(R.id.layError);

        backButton = (ImageView)findViewById(R.id.ivBack);
        logoButton = (ImageView)findViewById(R.id.ivLogo);
        searchButton = (ImageView)findViewById(R.id.ivSearch);
        cartButton = (ImageView)findViewById(R.id.ivCart);
        titleView = (TextView)findViewById(R.id.tvName);
        cartCountView = (TextView)findViewById(R.id.tvCartCount);
        errorTitle = (TextView)findViewById(R.id.tvError1);
        retryButton = (TextView)findViewById(R.id.tvError2);
        productsList = (RecyclerView)findViewById(R.id.recyclerView);
        productsList.setHasFixedSize(true);
        // Two columns. GridLayoutManager extends LinearLayoutManager, which is why the scroll
        // listener's cast to LinearLayoutManager succeeds.
        GridLayoutManager manager = new GridLayoutManager(Products.this, 2, RecyclerView.VERTICAL, false);
        productsList.setLayoutManager(manager);
        loadingShimmer = (ShimmerFrameLayout)findViewById(R.id.shimmerProducts);

        titleView.setText(categoryName);
        // Only signed-in users get a retailerId and a badge update; otherwise retailerId stays "0"
        // and the badge keeps its layout state.
        if (session.isLoggedIn()) {
            loadRetailerId();
            updateCartBadge();
        }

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
                    // Home opens MainActivity and finishes this screen, so back from home does not
                    // return here.
                    Intent mainIntent = new Intent(Products.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Search opens on top without finishing this screen, so back returns to this
                    // list with its loaded pages.
                    Intent searchIntent = new Intent(Products.this, SearchResults.class);
                    startActivity(searchIntent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (session.isLoggedIn()) {
                        // Only users whose stored type is exactly "VENDOR" reach the cart; other
                        // signed-in users get the b2b prompt instead.
                        if (session.getUserType().equals("VENDOR")) {
                            Intent cartIntent = new Intent(Products.this, Cart.class);
                            startActivity(cartIntent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } else {
                            Snackbar snackbar = Snackbar.make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View snackView = snackbar.getView();
                            snackView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View snackView = snackbar.getView();
                        snackView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        // Infinite Scrolling
        productsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy > 0) {
                    try {
                        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        if (manager != null) {
                            int totalItems = manager.getItemCount();
                            // Loads ahead when the last visible item is within 5 of the end. With
                            // 30 items, showing position 25 gives 25 + 5 = 30 >= 30, so the next
                            // page is requested; totalItems > 0 keeps an empty list from paging.
                            boolean endReached = manager.findLastVisibleItemPosition() + 5 >= totalItems;
                            if (totalItems > 0 && endReached && hasMore) {
                                if (NetworkUtils.isNetworkAvailable(Products.this)) {
                                    // Moves the window by one page, from 0–30 to 30–60, and clears
                                    // hasMore before the request so later scroll events wait for
                                    // its reply. When offline, nothing changes and the next scroll
                                    // tries again.
                                    start += 30;
                                    end += 30;
                                    hasMore = false;
                                    loadProducts();
                                }
                            }
                        }
                    } catch (Exception e) {
                        //-Ignore-
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //-Ignore-
            }
        });

        // Retry on Error
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Retry reloads the same start/end window. It is made visible only by the
                    // offline branch at the end of onCreate, where start is still 0.
                    if (NetworkUtils.isNetworkAvailable(Products.this)) {
                        loadingShimmer.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        loadProducts();
                    }
                } catch (Exception e) {
                    //-Ignore-
                }
            }
        });

        // First load: show the shimmer while waiting, or go straight to the no-internet view with
        // Retry shown.
        if (NetworkUtils.isNetworkAvailable(Products.this)) {
            loadingShimmer.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            loadProducts();
        } else {
            loadingShimmer.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTitle.setText(getResources().getString(R.string.tv_no_internet));
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the English configuration and any cart count stored by
            // another screen take effect when the user returns here.
            setEnglishLocale();
            if (session.isLoggedIn()) {
                loadRetailerId();
                updateCartBadge();
            }
        } catch (Exception e) {
            //-Ignore-
        }

    }

    public final void updateCartBadge() {
        // Empty or "0" hides the badge but keeps its space (INVISIBLE). Counts 1–9 are shown as
        // they are, and 10 or more as "9+", so "12" shows "9+". A non-numeric count makes parseInt
        // throw.
        if (session.getCartCount().equals("") || session.getCartCount().equals("0")) {
            cartCountView.setVisibility(View.INVISIBLE);
        } else {
            if (Integer.parseInt(session.getCartCount()) < 10) {
                cartCountView.setVisibility(View.VISIBLE);
                cartCountView.setText(session.getCartCount());
            } else {
                cartCountView.setVisibility(View.VISIBLE);
                cartCountView.setText("9+");
            }
        }
    }

    /**
     * Gson parses the stored "login" value with raw ArrayList.class into a list of maps, which
     * JSONArray wraps back into JSON objects so the first entry's retailer_id can be read. On any
     * failure, retailerId keeps its previous value.
     */
    public final void loadRetailerId() {
        Gson gson = new Gson();
        String json = session.getUserDetails().get("login");
        ArrayList<HashMap<String, String>> map = gson.fromJson(json, ArrayList.class);
        JSONArray loginArray = new JSONArray(map);
        try {
            JSONObject userProfile = loginArray.getJSONObject(0);
            retailerId = userProfile.getString("retailer_id");
        } catch (Exception e) {
            //-Ignore-
        }
    }

    public final void setEnglishLocale() {
        // Sets both the JVM default locale and the base context's resource configuration, so
        // formatting and resources resolve as English whatever the device language.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
