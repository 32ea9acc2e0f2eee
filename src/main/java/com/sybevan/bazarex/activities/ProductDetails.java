/*
 * Shows one product's page. It loads the product and a list of similar products through two POST
 * requests, fills the views from the JSON replies, and lets a logged-in "VENDOR" account choose a
 * quantity and add it to the cart. onCreate binds the views, sizes the image pager, reads the
 * session, wires the click handlers and then starts both loads. populateDetails writes
 * minimumQuantity and stockQty, and the plus, minus and add handlers read those on every tap. A
 * successful addToCart raises the stored cart count, refreshes the badge and sets addedToCart,
 * which turns the add button into a link to the cart.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.R;
import app.base.view.activity.support.BaseActivity;
import app.cart.ProductListAdapter;
import app.cart.ProductImagePagerAdapter;
import app.cart.SpecificationAdapter;
import app.activity.listeners.InsufficientQuantityOkListener;
import app.activity.listeners.ProductDetailsAnimatorListener;
import app.activity.listeners.ProductImageZoomer;
import app.shop.core.util.CartAnimator;
import app.activity.session.SessionManager;
import app.util.NetworkUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The views and state are public instance fields so that the static helpers populateDetails and
 * showQuantityDialog can reach them through the activity reference they are given.
 */
public class ProductDetails extends BaseActivity {

    public LinearLayout rootLayout;
    public ImageView backButton, logoImage, searchButton, cartIcon;
    public TextView headerText, cartCountText;
    public LinearLayout detailsLayout, errorLayout;
    public Button addButton;
    public TextView errorText1, errorText2;
    public LinearLayout imageLayout;
    public ViewPager imagePager;
    public CirclePageIndicator imageIndicator;
    public TextView nameText, offerText, priceText, mrpText, gstText, minQtyText, bulkOffer1Text, bulkOffer2Text;
    public LinearLayout priceLayout, quantityLayout, minusLayout, plusLayout, offersLayout;
    public EditText quantityInput;
    public LinearLayout descriptionLayout;
    public TextView descriptionText;
    public LinearLayout specificationLayout;
    public RecyclerView specificationList;
    public LinearLayout similarLayout;
    public RecyclerView similarList;
    public SessionManager session;
    /**
     * This progress dialog is shared by loadProductDetails and its two listeners. addToCart builds
     * its own separate dialog, so an add-to-cart call never dismisses this one.
     */
    public Dialog progressDialog;
    /**
     * vendorId stays "0" until loadRetailerId succeeds for a logged-in user, and every request
     * sends it as vendor_id. onCreate replaces productId and productName with the intent extras;
     * an absent extra leaves the field null.
     */
    public String vendorId = "0", productId = "0", productName = "";
    /**
     * Both values are decimal text that the quantity handlers parse on every tap. Until
     * populateDetails replaces them, a tap works against zero stock and a minimum of one.
     */
    public String stockQty = "0", minimumQuantity = "1";
    /**
     * Set to true only after a successful add and never set back to false in this class. From then
     * on, the add button opens the cart instead of sending another request.
     */
    public boolean addedToCart = false;

    /**
     * Runs for the header back icon as well as the system back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit animation is set right after finish so that it applies to this activity's
        // close.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so that the layout is inflated with the
        // English resources.
        applyEnglishLocale();
        setContentView(R.layout.activity_productdetails);

        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");

        session = new SessionManager(this);
        // A title-less, transparent, non-cancelable progress overlay. The user can't dismiss it;
        // only the load's response or error listener closes it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        rootLayout = (LinearLayout) findViewById(R.id.layProductDetails);
        backButton = (ImageView) findViewById(R.id.ivBack);
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        cartIcon = (ImageView) findViewById(R.id.ivCart);
        headerText = (TextView) findViewById(R.id.tvHeader);
        cartCountText = (TextView) findViewById(R.id.tvCartCount);
        detailsLayout = (LinearLayout) findViewById(R.id.layDetails);
        errorLayout = (LinearLayout) findViewById(R.id.layError);
        addButton = (Button) findViewById(R.id.btnAdd);
        errorText1 = (TextView) findViewById(R.id.tvError1);
        errorText2 = (TextView) findViewById(R.id.tvError2);
        imageLayout = (LinearLayout) findViewById(R.id.layImage);
        imagePager = (ViewPager) findViewById(R.id.vpImage);
        imageIndicator = (CirclePageIndicator) findViewById(R.id.indicatorImage);
        // The window height in pixels is read with the API that matches the running platform
        // level, because getDefaultDisplay is the older route below API 30.
        float height;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = ProductDetails.this.getWindowManager().getCurrentWindowMetrics();
                height = windowMetrics.getBounds().height();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ProductDetails.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
            }
        } catch (Exception e) {
            // If the window metrics cannot be read, the height is taken from the dp380 dimension
            // instead (getDimension already returns pixels).
            height = getResources().getDimension(R.dimen.dp380);
        }
        // The image pager takes half the window height. For example, a 2340-pixel window gives a
        // 1170-pixel pager.
        int scaleHeight = (int) (height / 2);
        imagePager.requestLayout();
        // The new height is written into the existing layout params, which are read at the next
        // layout pass after the earlier requestLayout call.
        imagePager.getLayoutParams().height = scaleHeight;
        nameText = (TextView) findViewById(R.id.tvName);
        offerText = (TextView) findViewById(R.id.tvOffer);
        priceText = (TextView) findViewById(R.id.tvPrice);
        mrpText = (TextView) findViewById(R.id.tvMrp);
        gstText = (TextView) findViewById(R.id.tvGST);
        minQtyText = (TextView) findViewById(R.id.tvMin);
        bulkOffer1Text = (TextView) findViewById(R.id.tvOffer1);
        bulkOffer2Text = (TextView) findViewById(R.id.tvOffer2);
        priceLayout = (LinearLayout) findViewById(R.id.layPrice);
        quantityLayout = (LinearLayout) findViewById(R.id.layQty);
        minusLayout = (LinearLayout) findViewById(R.id.layMinus);
        plusLayout = (LinearLayout) findViewById(R.id.layPlus);
        offersLayout = (LinearLayout) findViewById(R.id.layOffers);
        quantityInput = (EditText) findViewById(R.id.etQty);
        descriptionLayout = (LinearLayout) findViewById(R.id.layDesc);
        descriptionText = (TextView) findViewById(R.id.tvDesc);
        specificationLayout = (LinearLayout) findViewById(R.id.laySpec);
        specificationList = (RecyclerView) findViewById(R.id.rvSpec);
        // Both lists are told their size doesn't depend on their contents, so a new adapter
        // doesn't force the RecyclerView itself to be measured again.
        specificationList.setHasFixedSize(true);
        LinearLayoutManager specificationlayOutManager = new LinearLayoutManager(ProductDetails.this, RecyclerView.VERTICAL, false);
        specificationList.setLayoutManager(specificationlayOutManager);
        similarLayout = (LinearLayout) findViewById(R.id.laySimilar);
        similarList = (RecyclerView) findViewById(R.id.rvSimilar);
        similarList.setHasFixedSize(true);
        // Similar products scroll sideways, while specifications stack vertically.
        LinearLayoutManager similarlayOutManager = new LinearLayoutManager(ProductDetails.this, RecyclerView.HORIZONTAL, false);
        similarList.setLayoutManager(similarlayOutManager);

        // The header shows the name passed in the intent until the details arrive; populateDetails
        // writes the name into nameText, not into the header.
        headerText.setText(productName);

        // Guests keep vendorId "0" and no badge. Signed-in users get their retailer id before the
        // loads below send it.
        if (session.isLoggedIn()) {
            loadRetailerId();
            updateCartCount();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other handlers in this class, any exception in the click is swallowed
                // and the tap does nothing.
                try {
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the main screen and finishes this one, so back from the main screen
                    // doesn't return to this product.
                    Intent intent = new Intent(ProductDetails.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ProductDetails.this, SearchResults.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                }
            }
        });

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only a logged-in account whose user type is exactly "VENDOR" can open the
                    // cart; other logged-in users are asked to enable b2b, and guests are told
                    // they aren't logged in.
                    if (session.isLoggedIn()) {
                        if (session.getUserType().equals("VENDOR")) {
                            Intent intent = new Intent(ProductDetails.this, Cart.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } else {
                            Snackbar snackbar = Snackbar.make(rootLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(rootLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Raises the quantity by one minimum-order step. The current text is first rounded down to
        // a multiple of minimumQuantity, then one step is added if it stays within stock.
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int quantity = 0, finalValue;
                    String quantityString = quantityInput.getText().toString().trim();
                    if (quantityString.length() > 0) {
                        // Rounds down to a whole step. With a minimum of 6, an entry of "14" gives
                        // 14 - 2 = 12, and "3" gives 0. A minimum of "0" or non-numeric text
                        // throws here, and the catch ignores the tap.
                        quantity = Integer.parseInt(quantityString) - (Integer.parseInt(quantityString) % Integer.parseInt(minimumQuantity));
                    }
                    // Past this cap the value isn't stepped at all; a snackbar is shown instead.
                    if (quantity < 100000) {
                        // Empty or below-minimum input jumps straight to one step. With a minimum
                        // of 6 and stock of 20, "14" becomes 12 and then 18, while "3" becomes 6.
                        if (quantity < Integer.parseInt(minimumQuantity)) {
                            finalValue = Integer.parseInt(minimumQuantity);
                        } else {
                            finalValue = Integer.parseInt(minimumQuantity) + quantity;
                        }
                        // If the next step would exceed stock, the field keeps its old text and
                        // the stock dialog appears. A stock of "0" gives the no-stock message.
                        if (finalValue <= Integer.parseInt(stockQty)) {
                            quantityInput.setText("" + finalValue);
                        } else {
                            showQuantityDialog(ProductDetails.this, 1, stockQty, productName);
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(rootLayout, "Quantity is more than 100000", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Lowers the quantity by one step after the same rounding down, and never goes below one
        // step. With a minimum of 6, "14" rounds to 12 and becomes 6, while "6" or "5" leaves the
        // field untouched.
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int quantity = 0, finalValue;
                    String quantityString = quantityInput.getText().toString().trim();
                    if (quantityString.length() > 0) {
                        quantity = Integer.parseInt(quantityString) - (Integer.parseInt(quantityString) % Integer.parseInt(minimumQuantity));
                    }
                    if (quantity > Integer.parseInt(minimumQuantity)) {
                        finalValue = quantity - Integer.parseInt(minimumQuantity);
                        // The stock check here only fires when the stock is below the smaller
                        // value. It compares against the same stockQty that populateDetails set.
                        if (finalValue <= Integer.parseInt(stockQty)) {
                            quantityInput.setText("" + finalValue);
                        } else {
                            showQuantityDialog(ProductDetails.this, 1, stockQty, productName);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // For a vendor it either opens the cart after a successful add, or checks and sends the
        // entered quantity. Other logged-in users are asked to enable B2B, and guests get a login
        // prompt dialog.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (session.isLoggedIn()) {
                        if (session.getUserType().equals("VENDOR")) {
                            if (addedToCart) {
                                Intent intent = new Intent(ProductDetails.this, Cart.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            } else {
                                String quantityString = quantityInput.getText().toString().trim();
                                // An empty field or a literal "0" defaults to one minimum-order
                                // step, so a tap without typing adds the minimum.
                                if (quantityString.length() == 0 || quantityString.equals("0")) {
                                    quantityString = minimumQuantity;
                                }
                                // Rounds down to a multiple of the minimum. With a minimum of 6,
                                // "5" gives 0, which is below the minimum and shows the minimum
                                // dialog (type 2). "20" gives 18, which is sent if stock is at
                                // least 18; otherwise the stock dialog (type 1) appears.
                                int quantity = Integer.parseInt(quantityString) - (Integer.parseInt(quantityString) % Integer.parseInt(minimumQuantity));
                                if (quantity < Integer.parseInt(minimumQuantity)) {
                                    showQuantityDialog(ProductDetails.this, 2, minimumQuantity, productName);
                                } else if (quantity > Integer.parseInt(stockQty)) {
                                    showQuantityDialog(ProductDetails.this, 1, stockQty, productName);
                                } else {
                                    if (NetworkUtils.isNetworkAvailable(ProductDetails.this)) {
                                        // The rounded value is written back so the field shows
                                        // exactly the quantity that addToCart sends.
                                        quantityInput.setText(String.valueOf(quantity));
                                        addToCart(productId, vendorId, String.valueOf(quantity));
                                    } else {
                                        Snackbar snackbar = Snackbar.make(rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                                        View snackbarView = snackbar.getView();
                                        snackbarView.setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                }
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(rootLayout, "Pleae Enable B2B Mode", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        // The login prompt closes on back, but not on a touch outside. Its two
                        // buttons close it, and one of them also opens the login screen.
                        final Dialog loginDialog = new Dialog(ProductDetails.this);
                        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        loginDialog.setContentView(R.layout.login_message);
                        loginDialog.setCancelable(true);
                        loginDialog.setCanceledOnTouchOutside(false);
                        final TextView loginButton = (TextView) loginDialog.findViewById(R.id.login);
                        final TextView cancelButton = (TextView) loginDialog.findViewById(R.id.cancel);
                        loginButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    loginDialog.dismiss();
                                    Intent intent = new Intent(ProductDetails.this, Login.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                } catch (Exception e) {
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    loginDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                        loginDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // The retry text is only made visible in the offline error state. A tap refetches both the
        // details and the similar list, but only when the network is available again; otherwise
        // nothing happens.
        errorText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetworkUtils.isNetworkAvailable(ProductDetails.this)) {
                        loadProductDetails();
                        loadSimilarProducts();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Both requests start together, and each request's listener fills its own part of the
        // page. Offline at start, the page shows the no-internet error with the retry text
        // instead.
        if (NetworkUtils.isNetworkAvailable(ProductDetails.this)) {
            loadProductDetails();
            loadSimilarProducts();
        } else {
            detailsLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText1.setText(getString(R.string.tv_no_internet));
            errorText2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The session is read again each time the activity comes back to the foreground, so the badge
     * and vendor id reflect what is stored now, for example after logging in or changing the cart
     * on another screen.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        try {
            applyEnglishLocale();
            if (session.isLoggedIn()) {
                loadRetailerId();
                updateCartCount();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the stored login JSON as an untyped list, wraps it in a JSONArray and takes
     * retailer_id from the first entry. If the entry or the key is missing, the catch keeps the
     * previous vendorId.
     */
    public final void loadRetailerId() {
        String loginJson = session.getUserDetails().get("login");
        Gson gson = new Gson();
        ArrayList array = gson.fromJson(loginJson, ArrayList.class);
        JSONArray jArray = new JSONArray(array);
        try {
            JSONObject sObject = jArray.getJSONObject(0);
            vendorId = sObject.getString("retailer_id");
        } catch (Exception e) {
        }
    }

    /**
     * Shows the stored cart count on the badge. An empty or "0" count hides the badge but keeps
     * its space; 1 to 9 show as is, and anything from 10 up shows "9+" (so "12" appears as "9+").
     */
    public final void updateCartCount() {
        if (session.getCartCount().equals("") || session.getCartCount().equals("0")) {
            cartCountText.setVisibility(View.INVISIBLE);
        } else {
            if (Integer.parseInt(session.getCartCount()) < 10) {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText(session.getCartCount());
            } else {
                cartCountText.setVisibility(View.VISIBLE);
                cartCountText.setText("9+");
            }
        }
    }

    /**
     * Fetches this product's details and hands a success reply to populateDetails. Other replies
     * switch to the error layout, with the retry text hidden.
     */
    public final void loadProductDetails() {
        // The check keeps a second call from showing the already visible overlay again.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_productdetails), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The overlay is dismissed first, so it closes even when the parsing below throws.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        String responseString = jObject.getString("response");
                        // Here the key is lowercase "response", and success is any value that
                        // contains "success" in lowercase. The similar-products and add-to-cart
                        // replies use "Response" instead.
                        if (responseString.contains("success")) {
                            populateDetails(ProductDetails.this, jObject);
                        } else if (responseString.equalsIgnoreCase("failed")) {
                            detailsLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText1.setText(getString(R.string.nodetails));
                            errorText2.setVisibility(View.GONE);
                        } else {
                            detailsLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText1.setText(getString(R.string.error));
                            errorText2.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    detailsLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText1.setText(getString(R.string.error));
                    errorText2.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error gets the same generic error. The retry text stays
                // hidden, so retry is only offered for the offline case in onCreate.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                detailsLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorText1.setText(getString(R.string.error));
                errorText2.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("vendor_id", vendorId);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(ProductDetails.this);
        // Caching is off, so each load goes to the server instead of returning a stored earlier
        // reply.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the horizontal similar-products list without a progress overlay. An empty list, a
     * non-success reply or an error hides the whole section.
     */
    public final void loadSimilarProducts() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_similarproducts), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // This reply uses the capitalised "Response" key, a "Success" substring
                        // and a "Result" array.
                        String responseString = jObject.getString("Response");
                        if (responseString.contains("Success")) {
                            ArrayList<HashMap<String, String>> list = new ArrayList<>();
                            JSONArray jArray1 = jObject.getJSONArray("Result");
                            for (int i = 0; i < jArray1.length(); i++) {
                                JSONObject eventObject = jArray1.getJSONObject(i);
                                // These locals shadow the activity's productId, productName and
                                // stockQty fields, so reading similar products never changes the
                                // state of the page's own product.
                                String productId = URLDecoder.decode(eventObject.getString("product_id"), "utf-8");
                                String productName = eventObject.getString("product_name_en");
                                // The name falls back to its raw text if decoding fails, for
                                // example when a stray "%" makes URLDecoder throw. The other
                                // fields have no fallback, so a bad value or a missing key ends
                                // the loop in the outer catch, and the section keeps whatever
                                // visibility it had before.
                                try {
                                    productName = URLDecoder.decode(eventObject.getString("product_name_en"), "utf-8");
                                } catch (Exception e) {
                                }
                                String mrp = URLDecoder.decode(eventObject.getString("mrp"), "utf-8");
                                String moq = URLDecoder.decode(eventObject.getString("moq"), "utf-8");
                                String stockQty = URLDecoder.decode(eventObject.getString("stock_qty"), "utf-8");
                                String wholesalePrice = URLDecoder.decode(eventObject.getString("wholesale_price"), "utf-8");
                                String wholesaleOfferPrice = URLDecoder.decode(eventObject.getString("wholesale_offer_price"), "utf-8");
                                String imageMain = URLDecoder.decode(eventObject.getString("product_image_main"), "utf-8");
                                String skuAutogen = URLDecoder.decode(eventObject.getString("product_sku_autogen"), "utf-8");
                                String skuOld = URLDecoder.decode(eventObject.getString("sku_old"), "utf-8");
                                String isSeller = URLDecoder.decode(eventObject.getString("isseller_status"), "utf-8");
                                String productSku = URLDecoder.decode(eventObject.getString("sku"), "utf-8");
                                String dummyStock = URLDecoder.decode(eventObject.getString("dummy_stock"), "utf-8");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("product_id", productId);
                                map.put("product_name_en", productName);
                                map.put("mrp", mrp);
                                // Each row map gets an empty cost. The server's dummy_stock and
                                // isseller_status values are stored under qty_dummy and
                                // is_seller_product.
                                map.put("cost", "");
                                map.put("moq", moq);
                                map.put("stock_qty", stockQty);
                                map.put("wholesale_price", wholesalePrice);
                                map.put("wholesale_offer_price", wholesaleOfferPrice);
                                map.put("product_image_main", imageMain);
                                map.put("product_sku_autogen", skuAutogen);
                                map.put("sku_old", skuOld);
                                map.put("sku", productSku);
                                map.put("qty_dummy", dummyStock);
                                map.put("is_seller_product", isSeller);
                                list.add(map);
                            }
                            if (!list.isEmpty()) {
                                similarLayout.setVisibility(View.VISIBLE);
                                // A fresh adapter replaces any earlier one on every successful
                                // load, so retries don't add duplicate rows.
                                ProductListAdapter adapter = new ProductListAdapter(list, ProductDetails.this, rootLayout, vendorId, cartCountText);
                                similarList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                similarLayout.setVisibility(View.GONE);
                            }
                        } else {
                            similarLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    similarLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                similarLayout.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("product_id", productId);
                params.put("vendor_id", vendorId);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(ProductDetails.this);
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the details page from a success reply. Most string fields are URL-decoded; any missing
     * key or undecodable value in the main block aborts the whole fill in the outer catch, so the
     * page keeps its previous layout with the overlay already gone.
     */
    public static void populateDetails(ProductDetails details, JSONObject jObject) {
        try {
            JSONObject productObject = jObject.getJSONObject("products");
            String productId = URLDecoder.decode(productObject.getString("product_id"), "utf-8");
            // The name and the description fall back to their raw text if decoding fails; every
            // other field has no fallback.
            String productName = productObject.getString("product_name_en");
            try {
                productName = URLDecoder.decode(productObject.getString("product_name_en"), "utf-8");
            } catch (Exception e) {
            }
            String productSkuAutogen = URLDecoder.decode(productObject.getString("product_sku_autogen"), "utf-8");
            String skuOld = URLDecoder.decode(productObject.getString("sku_old"), "utf-8");
            String imageMain = URLDecoder.decode(productObject.getString("product_image_main"), "utf-8");
            String imageSub1 = URLDecoder.decode(productObject.getString("product_image_subone"), "utf-8");
            String imageSub2 = URLDecoder.decode(productObject.getString("product_image_subtwo"), "utf-8");
            String imageSub3 = URLDecoder.decode(productObject.getString("product_image_subthree"), "utf-8");
            String imageSub4 = URLDecoder.decode(productObject.getString("product_image_subfour"), "utf-8");
            String videoUrl = URLDecoder.decode(productObject.getString("product_video_url"), "utf-8");
            String description = productObject.getString("description");
            try {
                description = URLDecoder.decode(productObject.getString("description"), "utf-8");
            } catch (Exception e) {
            }
            String availability = URLDecoder.decode(productObject.getString("product_availability"), "utf-8");
            String wholesalePrice = URLDecoder.decode(productObject.getString("wholesale_price"), "utf-8");
            String wholesaleOfferPrice = URLDecoder.decode(productObject.getString("wholesale_offer_price"), "utf-8");
            String mrpPrice = URLDecoder.decode(productObject.getString("mrp"), "utf-8");
            String costPrice = URLDecoder.decode(productObject.getString("cost"), "utf-8");
            String warranty = URLDecoder.decode(productObject.getString("product_warranty"), "utf-8");
            String deliveryCharge = URLDecoder.decode(productObject.getString("product_deliverycharge"), "utf-8");
            String bulkCondition1Quantity = URLDecoder.decode(productObject.getString("b2b_slab_1_qty"), "utf-8");
            String bulkCondition1Amount = URLDecoder.decode(productObject.getString("b2b_slab_1_price"), "utf-8");
            String bulkCondition2Quantity = URLDecoder.decode(productObject.getString("b2b_slab_2_qty"), "utf-8");
            String bulkCondition2Amount = URLDecoder.decode(productObject.getString("b2b_slab_2_price"), "utf-8");
            String taxSlabPercentage = URLDecoder.decode(productObject.getString("tax_slab_percentage"), "utf-8");
            String gstPercentage = URLDecoder.decode(productObject.getString("gst"), "utf-8");
            String moq = URLDecoder.decode(productObject.getString("moq"), "utf-8");
            String dummyStock = URLDecoder.decode(productObject.getString("qty_dummy"), "utf-8");
            String itemStock = URLDecoder.decode(productObject.getString("stock_item_stock"), "utf-8");
            String isSellerStatus = URLDecoder.decode(productObject.getString("isseller_status"), "utf-8");
            String categoryName = URLDecoder.decode(productObject.getString("category_name_english"), "utf-8");
            String subcategoryName = URLDecoder.decode(productObject.getString("subcategory_name_english"), "utf-8");
            String sku = URLDecoder.decode(productObject.getString("sku"), "utf-8");
            ArrayList<HashMap<String, String>> specificationList;
            // The specification rows start with Category, Subcategory and Sku, each added only if
            // non-empty. The server's own specification entries follow in their given order.
            specificationList = new ArrayList<>();
            if (null != categoryName && categoryName.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("specific_detail_name", categoryName);
                map.put("specification_name", "Category");
                specificationList.add(map);
            }
            if (null != subcategoryName && subcategoryName.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("specific_detail_name", subcategoryName);
                map.put("specification_name", "Subcategory");
                specificationList.add(map);
            }
            if (null != sku && sku.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("specific_detail_name", sku);
                map.put("specification_name", "Sku");
                specificationList.add(map);
            }
            // A missing or malformed specification array only drops those entries, because this
            // inner catch lets the rest of the page fill.
            try {

                JSONArray jArray1 = productObject.getJSONArray("specification");
                if (jArray1.length() > 0) {
                    for (int i = 0; i < jArray1.length(); i++) {
                        JSONObject eventObject = jArray1.getJSONObject(i);
                        String name = URLDecoder.decode(eventObject.getString("specific_detail_name"), "utf-8");
                        String value = URLDecoder.decode(eventObject.getString("specification_name"), "utf-8");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("specific_detail_name", name);
                        map.put("specification_name", value);
                        specificationList.add(map);
                    }
                }
            } catch (Exception e) {
            }
            // The pager's list holds the main image and up to four sub-images (type "0") in order,
            // then the video URL last (type "1"). Empty values are skipped, so with only a main
            // image and a video the list has two entries.
            ArrayList<HashMap<String, String>> productImageList = new ArrayList<HashMap<String, String>>();
            if (null != imageMain && imageMain.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("productUrl", imageMain);
                map.put("productType", "0");
                productImageList.add(map);
            }
            if (null != imageSub1 && imageSub1.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("productUrl", imageSub1);
                map.put("productType", "0");
                productImageList.add(map);
            }
            if (null != imageSub2 && imageSub2.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("productUrl", imageSub2);
                map.put("productType", "0");
                productImageList.add(map);
            }
            if (null != imageSub3 && imageSub3.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("productUrl", imageSub3);
                map.put("productType", "0");
                productImageList.add(map);
            }
            if (null != imageSub4 && imageSub4.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("productUrl", imageSub4);
                map.put("productType", "0");
                productImageList.add(map);
            }
            if (null != videoUrl && videoUrl.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("productUrl", videoUrl);
                map.put("productType", "1");
                productImageList.add(map);
            }
            details.nameText.setText(productName);
            // MRP is shown to every viewer, logged in or not. Only the price and quantity block
            // below depends on the account type.
            String mrp = "MRP : " + details.getResources().getString(R.string.rupee) + mrpPrice;
            details.mrpText.setText(mrp);
            String gstData = details.getResources().getString(R.string.gst_applicable);
            // A non-empty gst value replaces the generic applicable text with that value followed
            // by the second string. For example, "18%" gives "18% " plus that string.
            if (gstPercentage != null && gstPercentage.length() > 0) {
                gstData = gstPercentage + " " + details.getResources().getString(R.string.gst_applicable1);
            }
            details.gstText.setText(gstData);
            // An empty moq falls back to one unit per step, which keeps the modulo in the quantity
            // handlers from dividing by zero in that case.
            if (moq != null && moq.length() > 0) {
                details.minimumQuantity = moq;
            } else {
                details.minimumQuantity = "1";
            }
            // stockQty is the item stock unless isseller_status is "1", in which case qty_dummy is
            // used. The quantity handlers and showQuantityDialog compare against this value.
            details.stockQty = itemStock;
            if (isSellerStatus != null && isSellerStatus.length() > 0) {
                if (isSellerStatus.equalsIgnoreCase("1")) {
                    details.stockQty = dummyStock;
                }
            }
            String minQty = "Min Qty : " + details.minimumQuantity;
            details.minQtyText.setText(minQty);
            // The description section stays hidden for an empty value and for the literal text
            // "null", ignoring case.
            details.descriptionLayout.setVisibility(View.GONE);
            if (description != null && description.length() > 0) {
                if (!description.equalsIgnoreCase("null")) {
                    details.descriptionText.setText(description);
                    details.descriptionLayout.setVisibility(View.VISIBLE);
                }
            }
            // The add button, the price, the quantity controls and the offers are hidden first and
            // then shown only for a logged-in user whose type is "VENDOR", ignoring case. Guests
            // and other account types see neither prices nor add-to-cart.
            details.addButton.setVisibility(View.GONE);
            details.priceLayout.setVisibility(View.GONE);
            details.quantityLayout.setVisibility(View.GONE);
            details.offersLayout.setVisibility(View.GONE);
            if (details.session.isLoggedIn()) {
                if (details.session.getUserType().equalsIgnoreCase("VENDOR")) {
                    details.addButton.setVisibility(View.VISIBLE);
                    details.priceLayout.setVisibility(View.VISIBLE);
                    details.quantityLayout.setVisibility(View.VISIBLE);
                    String offerPrice = details.getResources().getString(R.string.rupee) + wholesalePrice;
                    // A discount is shown only when both prices are present, the offer price isn't
                    // "0", and its text differs from the wholesale text. Then the offer price
                    // becomes the main price and the wholesale price is struck through; for
                    // wholesale "120" and offer "99", the struck text is the rupee sign plus 120.
                    // Otherwise the wholesale price is shown alone.
                    if (wholesalePrice != null && wholesalePrice.length() > 0 && wholesaleOfferPrice != null && wholesaleOfferPrice.length() > 0 && !wholesaleOfferPrice.equalsIgnoreCase(wholesalePrice) && !wholesaleOfferPrice.equalsIgnoreCase("0")) {
                        offerPrice = details.getResources().getString(R.string.rupee) + wholesaleOfferPrice;
                        SpannableString spannableString = new SpannableString(details.getResources().getString(R.string.rupee) + wholesalePrice);
                        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
                        details.priceText.setText(spannableString);
                        details.priceText.setVisibility(View.VISIBLE);
                    } else {
                        details.priceText.setVisibility(View.GONE);
                    }
                    details.offerText.setText(offerPrice);
                    // Each bulk slab is shown only when its quantity is non-empty, isn't "0.00"
                    // and parses above zero, and its price is non-empty. Showing either slab also
                    // reveals the offers layout.
                    if (bulkCondition1Quantity != null && bulkCondition1Quantity.length() > 0 && !bulkCondition1Quantity.equalsIgnoreCase("0.00") && bulkCondition1Amount != null && bulkCondition1Amount.length() > 0) {
                        double quantity1 = Double.parseDouble(bulkCondition1Quantity);
                        if (quantity1 > 0) {
                            // "%.0f" drops the decimals with half-up rounding, so a slab quantity
                            // of "10.00" reads "Buy 10 or more for" followed by the rupee sign and
                            // the slab price.
                            String offer1 = details.getResources().getString(R.string.bullet) + " Buy " + String.format(Locale.ENGLISH, "%.0f", quantity1) + " or more for " + details.getResources().getString(R.string.rupee) + bulkCondition1Amount;
                            details.bulkOffer1Text.setText(offer1);
                            details.bulkOffer1Text.setVisibility(View.VISIBLE);
                            details.offersLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        details.bulkOffer1Text.setVisibility(View.GONE);
                    }
                    if (bulkCondition2Quantity != null && bulkCondition2Quantity.length() > 0 && !bulkCondition2Quantity.equalsIgnoreCase("0.00") && bulkCondition2Amount != null && bulkCondition2Amount.length() > 0) {
                        double quantity2 = Double.parseDouble(bulkCondition2Quantity);
                        if (quantity2 > 0) {
                            String offer2 = details.getResources().getString(R.string.bullet) + " Buy " + String.format(Locale.ENGLISH, "%.0f", quantity2) + " or more for " + details.getResources().getString(R.string.rupee) + bulkCondition2Amount;
                            details.bulkOffer2Text.setText(offer2);
                            details.bulkOffer2Text.setVisibility(View.VISIBLE);
                            details.offersLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        details.bulkOffer2Text.setVisibility(View.GONE);
                    }
                }
            }
            // The image adapter and the zoomer share the same list, so a page index in the pager
            // refers to the same entry in both.
            if (!productImageList.isEmpty()) {
                ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(details, productImageList, new ProductImageZoomer(details, productImageList));
                details.imagePager.setAdapter(adapter);
                // The dot indicator is attached and shown only when there is more than one entry
                // to swipe between.
                if (productImageList.size() > 1) {
                    details.imageIndicator.setViewPager(details.imagePager);
                    details.imageIndicator.setVisibility(View.VISIBLE);
                } else {
                    details.imageIndicator.setVisibility(View.GONE);
                }
                details.imageLayout.setVisibility(View.VISIBLE);
            } else {
                details.imageLayout.setVisibility(View.GONE);
            }
            if (!specificationList.isEmpty()) {
                details.specificationLayout.setVisibility(View.VISIBLE);
                SpecificationAdapter adapter = new SpecificationAdapter(details, specificationList);
                details.specificationList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                details.specificationLayout.setVisibility(View.GONE);
            }
            // The details are revealed and the error layout hidden only at the end, so a fill that
            // throws part way never shows a half-built page.
            details.detailsLayout.setVisibility(View.VISIBLE);
            details.errorLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the quantity warning. Type 2 is the minimum-order message; any other type is a stock
     * message, with a stock of "0" reading as no stock left.
     */
    public static void showQuantityDialog(final ProductDetails activity, int type, final String quantity, String productName) {
        String message;
        // For example, with type 1 and a quantity of "4", the message reads "Only 4 quantities are
        // left for the product" followed by the name.
        if (type == 2) {
            message = "Minimum of " + quantity + " quantities required for the product " + productName + ".";
        } else if (quantity.equalsIgnoreCase("0")) {
            message = "No Stock left for the product " + productName + ".";
        } else {
            message = "Only " + quantity + " quantities are left for the product " + productName + ".";
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insufficient_quantity);
        // Back presses and outside touches don't close this dialog. Its OK listener receives the
        // activity, the dialog and the quantity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView button = (TextView) dialog.findViewById(R.id.tv_ok);
        final TextView text = (TextView) dialog.findViewById(R.id.tv_message);
        text.setText(message);
        button.setOnClickListener(new InsufficientQuantityOkListener(activity, dialog, quantity));
        dialog.show();
    }

    /**
     * A static entry point that refetches only the details, not the similar list, for code that
     * holds just the activity.
     */
    public static void reloadDetails(ProductDetails activity) {
        activity.loadProductDetails();
    }

    /**
     * Sends one add-to-cart POST with item_id, vendor_id and qty. On success it updates the stored
     * count and the badge, switches the add button to go-to-cart, vibrates and runs the
     * fly-to-cart animation.
     */
    public void addToCart(final String itemId, final String userId, final String quantity) {
        // This separate overlay belongs to this request alone, so a details load running at the
        // same time keeps its own dialog.
        final Dialog progressbarDialog = new Dialog(ProductDetails.this);
        progressbarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressbarDialog.setContentView(R.layout.progressbar);
        if (progressbarDialog.getWindow() != null) {
            progressbarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressbarDialog.setCancelable(false);
        progressbarDialog.setCanceledOnTouchOutside(false);
        progressbarDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_addtocart), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressbarDialog.isShowing()) {
                    progressbarDialog.dismiss();
                }
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String jsonresponse = jsonObj.getString("Response");
                        // Only "Success Added" and "Success Update" count as success, ignoring
                        // case. Only "Success Added" is a new cart line and adds one to the cart
                        // badge count; "Success Update" changed a line already there.
                        if (!jsonresponse.equalsIgnoreCase("Success Added") && !jsonresponse.equalsIgnoreCase("Success Update")) {
                            Snackbar snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                            return;
                        }
                        // An empty stored count means no items, as updateCartCount reads it.
                        if (jsonresponse.equalsIgnoreCase("Success Added")) {
                            // For example, a stored count of "3" becomes "4" and is saved back to
                            // the session, and updateCartCount then shows it.
                            int cartCount = (session.getCartCount().equals("") ? 0 : Integer.parseInt(session.getCartCount())) + 1;
                            String cartCountValue = "" + cartCount;
                            session.setCartCount(cartCountValue);
                        }
                        updateCartCount();
                        Snackbar snackbar = Snackbar.make(rootLayout, "Added to Cart", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                        // Together with the button text, this makes the next tap on the add button
                        // open the cart, as the add handler checks this flag first.
                        addedToCart = true;
                        addButton.setText(getString(R.string.gotocart));
                        Vibrator v = (Vibrator) ProductDetails.this.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // A 150 ms pulse at amplitude 10 on the 1 to 255 scale; older
                            // platforms take just the duration.
                            v.vibrate(VibrationEffect.createOneShot(150, 10));
                        } else {
                            v.vibrate(150);
                        }
                        Animation an1 = AnimationUtils.loadAnimation(ProductDetails.this, R.anim.slide_in1);
                        cartIcon.startAnimation(an1);
                        Animation an2 = AnimationUtils.loadAnimation(ProductDetails.this, R.anim.slide_in1);
                        cartCountText.startAnimation(an2);
                        // The animator runs from the add button to the badge, using both views'
                        // current sizes. It holds the activity only through a weak reference.
                        CartAnimator cartAnimator = new CartAnimator();
                        cartAnimator.activityReference = new WeakReference<>(ProductDetails.this);
                        cartAnimator.startView = addButton;
                        float addButtonWidth = cartAnimator.startView.getWidth();
                        float addButtonHeight = cartAnimator.startView.getHeight();
                        cartAnimator.startWidth = addButtonWidth;
                        cartAnimator.startHeight = addButtonHeight;
                        // The animation length given to CartAnimator is 500.
                        cartAnimator.duration = 500;
                        cartAnimator.endView = cartCountText;
                        float cartCountWidth = cartAnimator.endView.getWidth();
                        float cartCountHeight = cartAnimator.endView.getHeight();
                        cartAnimator.endWidth = cartCountWidth;
                        cartAnimator.endHeight = cartCountHeight;
                        // Inside this anonymous class, "this" is the response listener, so the
                        // activity, whose add button the listener shows again, is named in full.
                        cartAnimator.animationListener = new ProductDetailsAnimatorListener(ProductDetails.this);
                        cartAnimator.start();
                        // Returning here keeps the shared failure snackbar below for an empty
                        // reply or an exception thrown in the block above. Such an exception can
                        // come after the count is already saved.
                        return;
                    } catch (Exception e) {
                    }
                }
                Snackbar snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the overlay and shows the failure
                // snackbar, leaving the count and the button unchanged.
                if (progressbarDialog.isShowing()) {
                    progressbarDialog.dismiss();
                }
                Snackbar snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // The parameter names differ from the method's own: itemId is sent as item_id and
                // userId as vendor_id, which the add handler fills with productId and vendorId.
                HashMap<String, String> params = new HashMap<>();
                params.put("item_id", itemId);
                params.put("vendor_id", userId);
                params.put("qty", quantity);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // Caching is off, as for the other requests, so each add reaches the server.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Forces English as the default locale and as the base context's resource configuration.
     * onCreate calls it before inflating the layout, and onRestart calls it again when the
     * activity returns to the foreground.
     */
    public final void applyEnglishLocale() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
