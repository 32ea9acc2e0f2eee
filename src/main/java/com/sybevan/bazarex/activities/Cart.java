/*
 * Shows a logged-in vendor's server-side cart, lets the user select, remove and change lines, and
 * works out the amount due before an order is placed. onCreate binds the views, and when online
 * startWalletCheckout posts a wallet request while loadCart fills cartItems, tax rates, the
 * minimum purchase and freight slabs, then builds CartAdapter over that same list and calls
 * updateTotals. updateTotals prices each line by quantity slab, adds GST, cess, freight and
 * credit, rounds the result and records the stock and MOQ flags. The checkout button tests those
 * flags and the minimum amount, sets checkoutPending and reloads the cart, so an order is placed
 * through placeOrderCod or handed to PaymentGateway only from the updateTotals pass after a fresh
 * load. Quantity edits, single removals and selection go through listener and request classes that
 * are given this activity or its adapter.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.activity.listeners.CartAddClickListener;
import app.activity.listeners.CartBalanceErrorCallback;
import app.activity.listeners.CartErrorCallback;
import app.activity.listeners.CartDecrementClickListener;
import app.activity.listeners.CartItemCheckListener;
import app.activity.listeners.CartItemRequest;
import app.activity.listeners.CartLongClickListener;
import app.activity.listeners.CartQuantityEditorListener;
import app.activity.listeners.CartUpdateCallback;
import app.activity.listeners.CartVendorRequest;
import app.activity.listeners.KeyboardVisibilityListener;
import app.activity.listeners.OpenProductListener;
import app.activity.listeners.RetryClickListener;
import app.activity.listeners.WalletBalanceCallback;
import app.activity.session.SessionManager;
import app.util.NetworkUtils;

import com.sybevan.bazarex.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart extends AppCompatActivity {

    /**
     * Login state, user type, the stored cart count and the stored login JSON read by
     * loadRetailerInfo all come from this session object.
     */
    public SessionManager sessionManager;
    /**
     * Shared non-cancellable spinner used by loadCart, updateCartItem, removeCartItem and
     * clearCart. Each of them shows it only when it is not already showing, and each response
     * handler in this class dismisses it on both success and error, so overlapping requests share
     * one dialog.
     */
    public Dialog progressDialog;
    public LinearLayout layoutPage, layoutMain, laySelect, layError, layCreditUsed, layFrieght;
    public RecyclerView rvCart;
    public CartAdapter cartAdapter;
    public CheckBox chCredit, chSelect;
    public ImageView ivBack, ivLogo, ivError;
    public TextView tvRemove, tvCredit, tvCheckout, tvTaxable, tvCGST, tvSGST, tvIGST,
            tvCESS, tvCreditUsed, tvFrieght, tvPayable, tvError1, tvError2;
    /**
     * Server values are kept as strings and parsed where they are used. vendorId and isBranch come
     * from loadRetailerInfo. The rates, minimum purchase and freight slabs are overwritten on each
     * successful loadCart, and cgstRate and sgstRate stay null until then. paymentType is "1" for
     * the COD button and "0" otherwise. creditAmount is read only by updateTotals and is not
     * assigned in this class.
     */
    public String vendorId = "0", isBranch = "0", retailerCodType = "0", paymentType = "0",
            igstRate = "0", cgstRate, sgstRate, cessRate = "0",
            minimumPurchaseAmount = "0", creditAmount = "0",
            retailerFreight1Amount = "0", retailerFreight2Amount = "0", retailerFreight3Amount = "0",
            retailerFreight1Charge = "0", retailerFreight2Charge = "0", retailerFreight3Charge = "0",
            retailerFreightOverCharge = "0";
    /**
     * One map per cart line, using the keys written in loadCart. The adapter is built on this same
     * list object, so clearing or refilling it changes what the adapter reads.
     */
    public ArrayList<HashMap<String, String>> cartItems = new ArrayList<>();
    /**
     * Product ids of the rows that were bound while selectAll was true. tvRemove joins them into
     * one comma-separated string for clearCart.
     */
    public ArrayList<String> selectedItemIds = new ArrayList<>();
    /**
     * stockSufficient and minimumQtyMet are recomputed by every updateTotals and read by the
     * checkout click. checkoutPending is set by that click and reset by the next updateTotals.
     * Every failure path of loadCart also resets it, so a later reload cannot place an order by
     * itself.
     */
    public boolean selectAll = false, useCredit = false, stockSufficient = true, minimumQtyMet = true, checkoutPending = false;
    /**
     * Results of the last updateTotals: payableAmount is the rounded amount due after freight and
     * credit, creditUsed is the credit deducted and freightAmount is the freight added. The
     * checkout click reads all three.
     */
    public double payableAmount = 0.00, creditUsed = 0.00, freightAmount = 0.00;
    public LinearLayout laySGST, layCGST, layIGST, layCESS, layCredit;
    public RadioGroup rgMode;
    public RadioButton rbCOD, rbOnline;
    public LinearLayout layPayMode;
    public BottomNavigationView bottomNavigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the English configuration
        // already applied.
        setEnglishLocale();
        setContentView(R.layout.activity_cart);

        sessionManager = new SessionManager(this);

        // A borderless custom dialog with no title and a transparent window background. Back and
        // outside touches cannot dismiss it, so only code closes it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        layoutPage = (LinearLayout) findViewById(R.id.layPage);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        layoutMain = (LinearLayout) findViewById(R.id.layMain);
        laySelect = (LinearLayout) findViewById(R.id.laySelect);
        chSelect = (CheckBox) findViewById(R.id.cbSelect);
        tvRemove = (TextView) findViewById(R.id.tvRemove);
        rvCart = (RecyclerView) findViewById(R.id.rvCart);
        // Rows are stacked vertically. setHasFixedSize tells RecyclerView that item changes do not
        // change the size of the list view itself.
        rvCart.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvCart.setLayoutManager(layoutManager);
        layCredit = (LinearLayout) findViewById(R.id.layCredit);
        chCredit = (CheckBox) findViewById(R.id.cbCredit);
        tvCredit = (TextView) findViewById(R.id.tvCredit);

        // Payment Mode UI
        layPayMode = (LinearLayout) findViewById(R.id.layPayMode);
        rgMode = (RadioGroup) findViewById(R.id.rgMode);
        rbCOD = (RadioButton) findViewById(R.id.rbCOD);
        rbOnline = (RadioButton) findViewById(R.id.rbOnline);
        // Hidden by default. loadCart shows it only for a COD-type retailer or a branch login, and
        // nothing in this class hides it again.
        layPayMode.setVisibility(View.GONE);

        // Settlement UI
        tvTaxable = (TextView) findViewById(R.id.tvTaxable);
        tvCGST = (TextView) findViewById(R.id.tvCGST);
        tvSGST = (TextView) findViewById(R.id.tvSGST);
        tvIGST = (TextView) findViewById(R.id.tvIGST);
        tvCESS = (TextView) findViewById(R.id.tvCESS);
        tvCreditUsed = (TextView) findViewById(R.id.tvCreditUsed);
        tvFrieght = (TextView) findViewById(R.id.tvFrieght);
        tvPayable = (TextView) findViewById(R.id.tvPayable);
        layCGST = (LinearLayout) findViewById(R.id.layCGST);
        laySGST = (LinearLayout) findViewById(R.id.laySGST);
        layIGST = (LinearLayout) findViewById(R.id.layIGST);
        layCESS = (LinearLayout) findViewById(R.id.layCESS);
        layCreditUsed = (LinearLayout) findViewById(R.id.layCreditUsed);
        layFrieght = (LinearLayout) findViewById(R.id.layFrieght);
        tvCheckout = (TextView) findViewById(R.id.tvCheckout);
        layError = (LinearLayout) findViewById(R.id.layError);
        ivError = (ImageView) findViewById(R.id.ivError);
        tvError1 = (TextView) findViewById(R.id.tvError1);
        tvError2 = (TextView) findViewById(R.id.tvError2);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The listener field is set when the object is constructed, so it already exists here.
        // Marking the cart tab as selected keeps this screen's tab highlighted, and the listener's
        // cart case does nothing.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        bottomNavigation.setSelectedItemId(R.id.bot_nav_cart);

        // Fills vendorId and isBranch from the stored login before any request reads them. When
        // the user is logged out, vendorId stays "0".
        if (sessionManager.isLoggedIn()) {
            loadRetailerInfo();
        }

        // Set default payment mode
        if (paymentType.equalsIgnoreCase("1")) {
            rbCOD.setChecked(true);
        } else {
            rbOnline.setChecked(true);
        }

        // The back arrow calls onBackPressed so the same cleanup and exit animation apply as for
        // the system Back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        });

        // The logo opens MainActivity and finishes this screen with the forward slide animation,
        // so Back from home does not return to the cart.
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Cart.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                }
            }
        });

        // The select-all box only flips selectAll and reloads the cart. selectedItemIds is then
        // rebuilt row by row in onBindViewHolder. When offline, a Snackbar is shown and both the
        // flag and the box are set back to their earlier state only by not being changed here.
        chSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!selectAll) {
                        if (NetworkUtils.isNetworkAvailable(Cart.this)) {
                            chSelect.setChecked(true);
                            selectAll = true;
                            loadCart();
                        } else {
                            Snackbar snackbar = Snackbar.make(layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(Cart.this)) {
                            chSelect.setChecked(false);
                            selectAll = false;
                            loadCart();
                        } else {
                            Snackbar snackbar = Snackbar.make(layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removal only works on the whole cart: selectAll must be on and at least one
                    // id must have been collected. The list's toString gives "[12, 15]", and
                    // stripping the brackets and spaces yields "12,15" for clearCart.
                    if (!selectedItemIds.isEmpty() && selectAll) {
                        if (NetworkUtils.isNetworkAvailable(Cart.this)) {
                            String itemIds = selectedItemIds.toString().replace("[", "").replace("]", "").replace(" ", "");
                            clearCart(itemIds);
                        } else {
                            Snackbar snackbar = Snackbar.make(layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(layoutPage, "Please Select all items.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Toggling credit only recomputes the totals locally and sends no request. The credit row
        // appears only when creditAmount holds a non-zero value.
        chCredit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                useCredit = isChecked;
                updateTotals(Cart.this);
            }
        });

        tvCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cleared first so a flag left over from an earlier attempt cannot trigger an
                    // order.
                    checkoutPending = false;
                    String userRole = sessionManager.getUserType();
                    // Only a user type of exactly "VENDOR" may check out. The comparison here is
                    // case-sensitive, unlike the one in startWalletCheckout.
                    if (userRole.equals("VENDOR")) {
                        // Both flags come from the last updateTotals. When either one fails,
                        // validateQuantities shows a dialog for the first offending line instead
                        // of checking out.
                        if (stockSufficient && minimumQtyMet) {
                            double minimumAmount = 0.00;
                            // A null, empty or "0" minimum leaves minimumAmount at 0, so any
                            // amount passes the test below.
                            if ((minimumPurchaseAmount != null) && (minimumPurchaseAmount.length() > 0) && !minimumPurchaseAmount.equalsIgnoreCase("0")) {
                                minimumAmount = Double.parseDouble(minimumPurchaseAmount);
                            }
                            // Recovers the order value before credit and without freight from the
                            // last totals. Example: a payable of 1050 after 200 credit, with 50 of
                            // freight, gives 1050 + 200 - 50 = 1200, which is then compared with
                            // the minimum. payableAmount is already rounded to a whole number.
                            double netAmount = payableAmount + creditUsed - freightAmount;
                            // Run checkout: If credit is used and payable amount is 0
                            if ((payableAmount == 0.00) && useCredit) {
                                if (minimumAmount <= netAmount) {
                                    if (NetworkUtils.isNetworkAvailable(Cart.this)) {
                                        checkoutPending = true;
                                        loadCart();
                                    } else {
                                        Snackbar snackbar = Snackbar.make(layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                } else {
                                    // Reason 3 shows the minimum purchase amount exactly as the
                                    // server text gave it.
                                    showQuantityDialog(3, minimumPurchaseAmount, "");
                                }
                            } else {
                                // Checkout: Minimum Purchase check
                                if (minimumAmount <= netAmount) {
                                    if (NetworkUtils.isNetworkAvailable(Cart.this)) {
                                        checkoutPending = true;
                                        loadCart();
                                    } else {
                                        Snackbar snackbar = Snackbar.make(layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                } else {
                                    showQuantityDialog(3, minimumPurchaseAmount, "");
                                }
                            }
                        } else {
                            validateQuantities(Cart.this);
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(layoutPage, "Please Enable B2B mode", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Keeps paymentType in step with the radio buttons. updateTotals and placeOrderCod read it
        // only when the order goes ahead.
        rgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rbCOD) {
                    paymentType = "1";   // Cash on Delivery
                } else {
                    paymentType = "0";   // Online Payment
                }
            }
        });

        // When offline at startup, the error layout shows the no-internet image and text, and
        // tvError2 becomes the retry control that is wired below.
        if (NetworkUtils.isNetworkAvailable(this)) {
            startWalletCheckout();
        } else {
            // Show no internet message
            Snackbar snackbar = Snackbar.make(layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
            layoutMain.setVisibility(View.GONE);
            layError.setVisibility(View.VISIBLE);
            ivError.setImageResource(R.drawable.no_internet);
            tvError1.setText(getResources().getString(R.string.tv_no_internet));
            tvError2.setVisibility(View.VISIBLE);
        }

        // Retry just runs startWalletCheckout again, and that call changes nothing while the
        // device is still offline.
        tvError2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startWalletCheckout();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Entry point for a full refresh, also used by onRestart, the retry text and reloadCheckout.
     * For a logged-in vendor it hides both layouts until loadCart's response picks one, and it
     * sends the wallet request alongside. Volley delivers both responses on the main thread, in
     * whatever order they arrive. Other users see the empty-cart layout. With no network nothing
     * changes.
     */
    public final void startWalletCheckout() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (sessionManager.isLoggedIn() && sessionManager.getUserType().equalsIgnoreCase("VENDOR")) {
                layoutMain.setVisibility(View.GONE);
                layError.setVisibility(View.GONE);
                loadCart();

                // The wallet request goes through CartVendorRequest, with WalletBalanceCallback
                // for the reply and CartBalanceErrorCallback for failures, each given this
                // activity. Caching is off so every call reaches the server.
                Request<String> request = new CartVendorRequest(this, Request.Method.POST,
                        getResources().getString(R.string.url_walletcheckout),
                        new WalletBalanceCallback(this), new CartBalanceErrorCallback(this));
                RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
                request.setShouldCache(false);
                requestQueue.add(request);
            } else {
                // Show Empty Layout
                layoutMain.setVisibility(View.GONE);
                layError.setVisibility(View.VISIBLE);
                ivError.setImageResource(R.drawable.cart_empty);
                tvError1.setText(getResources().getString(R.string.cart_empty));
                tvError2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the cart for vendorId and rebuilds everything from it: cartItems, tax rates, the
     * minimum purchase, freight slabs, the adapter and the totals. It is the single refresh used
     * after select-all, removal, clearing and checkout. The checkout path depends on it ending in
     * updateTotals.
     */
    public final void loadCart() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        Request<String> request = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.url_cart),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Cleared before the body is checked, so every outcome starts from an
                        // empty list. The current adapter shares this list.
                        cartItems.clear();
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statusResponse = jsonObject.getString("Response");

                                if (statusResponse.equalsIgnoreCase("Success")) {
                                    JSONArray resultArray = jsonObject.getJSONArray("Result");
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject object = resultArray.getJSONObject(i);

                                        // Only the product name falls back to the raw value when
                                        // decoding fails. For every other field, a missing key or
                                        // a decode error ends parsing in the outer catch and shows
                                        // the generic error layout.
                                        String productName = object.getString("product_name_en");
                                        try {
                                            productName = URLDecoder.decode(object.getString("product_name_en"), "utf-8");
                                        } catch (Exception e) {
                                        }
                                        String categoryName = object.getString("category_name");
                                        categoryName = URLDecoder.decode(categoryName, "utf-8");
                                        String costPrice = object.getString("two_two_price");
                                        costPrice = URLDecoder.decode(costPrice, "utf-8");
                                        String stockCount = object.getString("stock_qty");
                                        stockCount = URLDecoder.decode(stockCount, "utf-8");
                                        String moq = object.getString("moq");
                                        moq = URLDecoder.decode(moq, "utf-8");
                                        String imageUrl = object.getString("product_image_main");
                                        imageUrl = URLDecoder.decode(imageUrl, "utf-8");
                                        String quantity = object.getString("cart_item_quantity");
                                        quantity = URLDecoder.decode(quantity, "utf-8");
                                        String productId = object.getString("product_id");
                                        productId = URLDecoder.decode(productId, "utf-8");
                                        String productGst = object.getString("product_gst");
                                        productGst = URLDecoder.decode(productGst, "utf-8");
                                        String skuAutogen = object.getString("product_sku_autogen");
                                        skuAutogen = URLDecoder.decode(skuAutogen, "utf-8");
                                        String accuratSku = object.getString("sku");
                                        accuratSku = URLDecoder.decode(accuratSku, "utf-8");
                                        String codType = object.getString("retailer_cod_type");
                                        codType = URLDecoder.decode(codType, "utf-8");
                                        String slab1Qty = object.getString("b2b_slab_1_qty");
                                        slab1Qty = URLDecoder.decode(slab1Qty, "utf-8");
                                        String slab1Price = object.getString("b2b_slab_1_price");
                                        slab1Price = URLDecoder.decode(slab1Price, "utf-8");
                                        String slab2Qty = object.getString("b2b_slab_2_qty");
                                        slab2Qty = URLDecoder.decode(slab2Qty, "utf-8");
                                        String slab2Price = object.getString("b2b_slab_2_price");
                                        slab2Price = URLDecoder.decode(slab2Price, "utf-8");
                                        String isSellerStatus = object.getString("isseller_status");
                                        isSellerStatus = URLDecoder.decode(isSellerStatus, "utf-8");
                                        String dummyQty = object.getString("dummy_stock");
                                        dummyQty = URLDecoder.decode(dummyQty, "utf-8");
                                        // The last item with a non-empty value decides
                                        // retailerCodType. An empty value keeps the previous one,
                                        // which starts as "0".
                                        if ((codType != null) && (codType.length() > 0)) {
                                            retailerCodType = codType;
                                        }

                                        // These map keys are what validateQuantities, updateTotals
                                        // and onBindViewHolder read. "two_two_price" is stored as
                                        // "cost" and "dummy_stock" as "qty_dummy", and
                                        // retailer_cod_type is kept only in the field above.
                                        HashMap<String, String> cartItem = new HashMap<>();
                                        cartItem.put("product_name_en", productName);
                                        cartItem.put("category_name", categoryName);
                                        cartItem.put("cost", costPrice);
                                        cartItem.put("stock_qty", stockCount);
                                        cartItem.put("moq", moq);
                                        cartItem.put("product_image_main", imageUrl);
                                        cartItem.put("cart_item_quantity", quantity);
                                        cartItem.put("product_id", productId);
                                        cartItem.put("product_gst", productGst);
                                        cartItem.put("product_sku_autogen", skuAutogen);
                                        cartItem.put("sku", accuratSku);
                                        cartItem.put("b2b_slab_1_qty", slab1Qty);
                                        cartItem.put("b2b_slab_1_price", slab1Price);
                                        cartItem.put("b2b_slab_2_qty", slab2Qty);
                                        cartItem.put("b2b_slab_2_price", slab2Price);
                                        cartItem.put("qty_dummy", dummyQty);
                                        cartItem.put("is_seller_product", isSellerStatus);
                                        cartItems.add(cartItem);
                                    }
                                    // Only the first entries of Tax and minimum_purchase are read.
                                    // If either is missing, parsing ends in the outer catch, which
                                    // shows the error layout instead of the list.
                                    JSONArray taxArray = jsonObject.getJSONArray("Tax");
                                    JSONObject taxObject = taxArray.getJSONObject(0);
                                    igstRate = taxObject.getString("igst");
                                    cgstRate = taxObject.getString("cgst");
                                    sgstRate = taxObject.getString("sgst");
                                    cessRate = taxObject.getString("cess");

                                    JSONArray minArray = jsonObject.getJSONArray("minimum_purchase");
                                    JSONObject minObject = minArray.getJSONObject(0);
                                    minimumPurchaseAmount = minObject.getString("minimum_purchase_amount");

                                    // Freight Settings
                                    try {
                                        JSONObject frtObject = jsonObject.getJSONObject("freight");
                                        retailerFreight1Amount = frtObject.getString("retailer_freight_1_amount");
                                        retailerFreight2Amount = frtObject.getString("retailer_freight_2_amount");
                                        retailerFreight3Amount = frtObject.getString("retailer_freight_3_amount");
                                        retailerFreight1Charge = frtObject.getString("retailer_freight_1_charge");
                                        retailerFreight2Charge = frtObject.getString("retailer_freight_2_charge");
                                        retailerFreight3Charge = frtObject.getString("retailer_freight_3_charge");
                                        retailerFreightOverCharge = frtObject.getString("retailer_freight_greater_than_freight_3_amount_charge");
                                    } catch (Exception e) {
                                    }

                                    // A Success reply whose Result is empty takes the empty-cart
                                    // branch below and clears any pending checkout.
                                    if (!cartItems.isEmpty()) {
                                        layoutMain.setVisibility(View.VISIBLE);
                                        layError.setVisibility(View.GONE);
                                        bottomNavigation.setVisibility(View.GONE);

                                        // The payment-mode choice appears for a COD-type retailer
                                        // or a branch login.
                                        if (retailerCodType.equalsIgnoreCase("1") || isBranch.equalsIgnoreCase("1")) {
                                            layPayMode.setVisibility(View.VISIBLE);
                                        }
                                        // The stored cart count is the number of lines, not the
                                        // sum of their quantities. For example, 2 lines of 10
                                        // units each store "2".
                                        String cartCount = String.valueOf(cartItems.size());
                                        sessionManager.setCartCount(cartCount);
                                        // A new adapter is created on every load, so every row is
                                        // rebound and selectedItemIds is brought into line with
                                        // selectAll. updateTotals runs after that, and it is where
                                        // a pending checkout continues.
                                        cartAdapter = new Cart.CartAdapter(Cart.this, cartItems);
                                        rvCart.setAdapter(cartAdapter);
                                        cartAdapter.notifyDataSetChanged();
                                        updateTotals(Cart.this);
                                    } else {
                                        sessionManager.setCartCount("0");
                                        sessionManager.editor.commit();
                                        checkoutPending = false;
                                        layoutMain.setVisibility(View.GONE);
                                        layError.setVisibility(View.VISIBLE);
                                        ivError.setImageResource(R.drawable.cart_empty);
                                        tvError1.setText(getResources().getString(R.string.cart_empty));
                                        tvError2.setVisibility(View.GONE);
                                    }
                                } else if (statusResponse.contains("Cart Empty")) {
                                    sessionManager.setCartCount("0");
                                    sessionManager.editor.commit();
                                    checkoutPending = false;
                                    layoutMain.setVisibility(View.GONE);
                                    layError.setVisibility(View.VISIBLE);
                                    ivError.setImageResource(R.drawable.cart_empty);
                                    tvError1.setText(getResources().getString(R.string.cart_empty));
                                    tvError2.setVisibility(View.GONE);
                                } else {
                                    checkoutPending = false;
                                    layoutMain.setVisibility(View.GONE);
                                    layError.setVisibility(View.VISIBLE);
                                    ivError.setImageResource(R.drawable.cart_empty);
                                    tvError1.setText(getResources().getString(R.string.cart_empty));
                                    tvError2.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                checkoutPending = false;
                                layoutMain.setVisibility(View.GONE);
                                layError.setVisibility(View.VISIBLE);
                                ivError.setImageResource(R.drawable.cart_empty);
                                tvError1.setText(getResources().getString(R.string.error));
                                tvError2.setVisibility(View.GONE);
                            }
                        } else {
                            checkoutPending = false;
                            layoutMain.setVisibility(View.GONE);
                            layError.setVisibility(View.VISIBLE);
                            ivError.setImageResource(R.drawable.cart_empty);
                            tvError1.setText(getResources().getString(R.string.error));
                            tvError2.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        checkoutPending = false;
                        layoutMain.setVisibility(View.GONE);
                        layError.setVisibility(View.VISIBLE);
                        ivError.setImageResource(R.drawable.cart_empty);
                        tvError1.setText(getResources().getString(R.string.error));
                        tvError2.setVisibility(View.GONE);
                    }
                }) {
            // Sent as form fields. vendorId is "0" if the retailer info was never loaded.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vendor_id", vendorId);
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Repeats the per-line checks of updateTotals but stops at the first failing line and shows
     * one dialog for it. The MOQ test runs before the stock test, so with MOQ 10, quantity 4 and
     * stock 2, only the minimum-quantity dialog appears. A value that does not parse ends the loop
     * without a dialog.
     */
    public static void validateQuantities(Cart cart) {
        try {
            // Loop through cart to find insufficient stock
            for (int i = 0; i < cart.cartItems.size(); i++) {
                String productName = cart.cartItems.get(i).get("product_name_en");
                String productStock = cart.cartItems.get(i).get("stock_qty");
                String moqCount = cart.cartItems.get(i).get("moq");
                String quantityStr = cart.cartItems.get(i).get("cart_item_quantity");
                String dummyQuantity = cart.cartItems.get(i).get("qty_dummy");
                String sellerStatus = cart.cartItems.get(i).get("is_seller_product");
                // A seller product, marked "1", is checked against its dummy stock instead of
                // stock_qty.
                if ((sellerStatus != null) && (sellerStatus.length() > 0) && sellerStatus.equalsIgnoreCase("1")) {
                    productStock = dummyQuantity;
                }
                // Missing stock counts as 0 and a missing MOQ counts as 1. With quantity 3 and no
                // stock, the result is an "No Stock left" dialog.
                if ((productStock == null) || (productStock.length() == 0)) {
                    productStock = "0";
                }
                if ((moqCount == null) || (moqCount.length() == 0)) {
                    moqCount = "1";
                }

                long stockValue = Long.parseLong(productStock);
                long moqValue = Long.parseLong(moqCount);
                long cartValue = 0;
                if ((quantityStr != null) && (quantityStr.length() > 0)) {
                    cartValue = Long.parseLong(quantityStr);
                }
                if (cartValue < moqValue) {
                    // Minimum Quantity Missing
                    cart.showQuantityDialog(2, moqCount, productName);
                    break;
                } else if (cartValue > stockValue) {
                    // Out of Stock
                    cart.showQuantityDialog(1, productStock, productName);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the settlement from cartItems and writes it to the views and to payableAmount,
     * creditUsed and freightAmount. The order of steps matters. Lines and GST come first, then
     * cess, then freight on that post-tax amount, then credit, and rounding comes last. Moving
     * freight after credit, or rounding earlier, would change the amount charged. Any unparseable
     * number ends the method in the outer catch, which drops a pending checkout, and the views
     * not yet reached keep their old values.
     */
    public static void updateTotals(Cart cart) {
        // Both flags start true and are cleared by any failing line. A line below its MOQ is not
        // also tested for stock, so it can clear only minimumQtyMet.
        cart.stockSufficient = true;
        cart.minimumQtyMet = true;
        // totalAmount is the pre-tax sum of the lines, totalTax is the GST across them, and
        // totalAbove5 is the pre-tax value of lines whose GST rate is above 5, which is the base
        // for cess.
        double totalAmount = 0.00, totalTax = 0.00, totalAbove5 = 0.00;
        try {
            // Add all prices and get settlement values
            for (int i = 0; i < cart.cartItems.size(); i++) {
                String productId = cart.cartItems.get(i).get("product_id");
                String basePrice = cart.cartItems.get(i).get("cost");
                String productStock = cart.cartItems.get(i).get("stock_qty");
                String moqCount = cart.cartItems.get(i).get("moq");
                String quantityStr = cart.cartItems.get(i).get("cart_item_quantity");
                String gstRate = cart.cartItems.get(i).get("product_gst");
                String slab1Qty = cart.cartItems.get(i).get("b2b_slab_1_qty");
                String slab1Price = cart.cartItems.get(i).get("b2b_slab_1_price");
                String slab2Qty = cart.cartItems.get(i).get("b2b_slab_2_qty");
                String slab2Price = cart.cartItems.get(i).get("b2b_slab_2_price");
                String dummyQuantity = cart.cartItems.get(i).get("qty_dummy");
                String sellerStatus = cart.cartItems.get(i).get("is_seller_product");
                // Seller products are tested against dummy stock here, matching validateQuantities
                // and the row warnings.
                if ((sellerStatus != null) && (sellerStatus.length() > 0) && sellerStatus.equalsIgnoreCase("1")) {
                    productStock = dummyQuantity;
                }

                // Check availability
                if ((productStock == null) || (productStock.length() == 0)) {
                    productStock = "0";
                }
                if ((moqCount == null) || (moqCount.length() == 0)) {
                    moqCount = "1";
                }
                long stockValue = Long.parseLong(productStock);
                long moqValue = Long.parseLong(moqCount);
                long cartValue = 0;
                if ((quantityStr != null) && (quantityStr.length() > 0)) {
                    cartValue = Long.parseLong(quantityStr);
                }
                if (cartValue < moqValue) {
                    cart.minimumQtyMet = false;
                } else if (cartValue > stockValue) {
                    cart.stockSufficient = false;
                }

                // Check Slab Condition
                String unitPrice;
                // A slab quantity equal to the text "0.00" counts as absent. With both slabs set,
                // slab 2 is considered only once slab 1 is reached. Example: base 100, slab 1 at
                // 10 for 90, slab 2 at 50 for 80. Quantity 5 costs 100 each, 20 costs 90 and 60
                // costs 80. With one slab, its price applies from its quantity upward.
                if ((quantityStr != null) && (quantityStr.length() > 0)) {
                    double cartValueDouble = Double.parseDouble(quantityStr);
                    if ((slab2Qty != null) && (slab2Qty.length() > 0)
                            && !slab2Qty.equalsIgnoreCase("0.00") && (slab2Price != null)
                            && (slab2Price.length() > 0) && (slab1Qty != null)
                            && (slab1Qty.length() > 0) && !slab1Qty.equalsIgnoreCase("0.00")
                            && (slab1Price != null) && (slab1Price.length() > 0)) {
                        // Both slabs available: use the highest slab reached
                        double slab1QtyDouble = Double.parseDouble(slab1Qty);
                        if (!(slab1QtyDouble > 0) || !(cartValueDouble >= slab1QtyDouble)) {
                            unitPrice = basePrice;
                        } else {
                            double slab2QtyDouble = Double.parseDouble(slab2Qty);
                            if (!(slab2QtyDouble > 0) || !(cartValueDouble >= slab2QtyDouble)) {
                                unitPrice = slab1Price;
                            } else {
                                unitPrice = slab2Price;
                            }
                        }
                    } else if ((slab2Qty != null) && (slab2Qty.length() > 0)
                            && !slab2Qty.equalsIgnoreCase("0.00") && (slab2Price != null)
                            && (slab2Price.length() > 0)) {
                        // Use slab 2 price if available
                        double slab2QtyDouble = Double.parseDouble(slab2Qty);
                        if ((slab2QtyDouble > 0) && (cartValueDouble >= slab2QtyDouble)) {
                            unitPrice = slab2Price;
                        } else {
                            unitPrice = basePrice;
                        }
                    } else if ((slab1Qty != null) && (slab1Qty.length() > 0)
                            && !slab1Qty.equalsIgnoreCase("0.00") && (slab1Price != null)
                            && (slab1Price.length() > 0)) {
                        // Use slab 1 price if available
                        double slab1QtyDouble = Double.parseDouble(slab1Qty);
                        if ((slab1QtyDouble > 0) && (cartValueDouble >= slab1QtyDouble)) {
                            unitPrice = slab1Price;
                        } else {
                            unitPrice = basePrice;
                        }
                    } else {
                        unitPrice = basePrice;
                    }
                } else {
                    unitPrice = basePrice;
                }

                // A line counts only when it has both a price and a quantity. Example: 20 units at
                // 90 with 12% GST add 1800 to totalAmount, 216 to totalTax and, since 12 is above
                // 5, 1800 to totalAbove5. A line with an empty GST rate is untaxed and is left out
                // of the cess base.
                if ((unitPrice != null) && (unitPrice.length() > 0)
                        && (quantityStr != null) && (quantityStr.length() > 0)) {
                    double sumPrice = Double.parseDouble(unitPrice) * Double.parseDouble(quantityStr);
                    if ((gstRate != null) && (gstRate.length() > 0)) {
                        double gstRateDouble = Double.parseDouble(gstRate);
                        totalTax = gstRateDouble * sumPrice / 100.0 + totalTax;
                        if (gstRateDouble > 5) {
                            // Above 5% tax rates
                            totalAbove5 += sumPrice;
                        }
                    }
                    totalAmount = (totalAmount + sumPrice);
                }
            }

            // Payable starts as goods plus GST. Cess, freight and credit are applied to it below,
            // in that order.
            cart.payableAmount = totalAmount + totalTax;

            // Set Taxes: a zero IGST rate splits the tax into CGST and SGST
            double cgstAmount;
            double sgstAmount;
            // Only the exact text "0" for igstRate selects the split. Any other value, including
            // null before a successful load, shows IGST. Example: 216 of tax shows 108.00 as both
            // CGST and SGST. totalTax is then set to 0, so the igst extra passed to PaymentGateway
            // is 0 in the split case.
            if ((cart.igstRate != null) && (cart.igstRate.length() > 0) && cart.igstRate.equalsIgnoreCase("0")) {
                cart.layCGST.setVisibility(View.VISIBLE);
                cart.laySGST.setVisibility(View.VISIBLE);
                cart.layIGST.setVisibility(View.GONE);
                cgstAmount = totalTax / 2.0;
                String cgstValue = cart.getResources().getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", cgstAmount);
                cart.tvCGST.setText(cgstValue);
                cart.tvSGST.setText(cgstValue);
                sgstAmount = cgstAmount;
                totalTax = 0.0;
            } else {
                cart.layCGST.setVisibility(View.GONE);
                cart.laySGST.setVisibility(View.GONE);
                cart.layIGST.setVisibility(View.VISIBLE);

                String igstValue = cart.getResources().getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", totalTax);
                cart.tvIGST.setText(igstValue);
                // In the IGST case the split amounts are 0, so the gateway receives the whole tax
                // as igst.
                cgstAmount = 0.0;
                sgstAmount = 0.0;
            }

            double cessPrice;
            // Cess applies only when cessRate is exactly "1", and that parses to a 1% rate on
            // totalAbove5. Example: 1800 at rates above 5% gives 18.00 of cess, added to payable.
            // Any other cessRate hides the row and adds nothing.
            if ((cart.cessRate != null) && (cart.cessRate.length() > 0) && cart.cessRate.equalsIgnoreCase("1")) {
                cessPrice = totalAbove5 * Double.parseDouble(cart.cessRate) / 100;
                if (cessPrice > 0) {
                    cart.layCESS.setVisibility(View.VISIBLE);
                    String cessValue = cart.getResources().getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", cessPrice);
                    cart.tvCESS.setText(cessValue);
                    // Add cess to payable amount
                    cart.payableAmount += cessPrice;
                } else {
                    cart.layCESS.setVisibility(View.GONE);
                }
            } else {
                cart.layCESS.setVisibility(View.GONE);
                cessPrice = 0.0;
            }

            String taxableValue = cart.getResources().getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", totalAmount);
            cart.tvTaxable.setText(taxableValue);

            // Calculate Freight
            cart.freightAmount = 0.00;
            // Freight is worked out on goods plus tax plus cess, before credit. Example: with a 3%
            // rate for the 1000 to 5000 slab, a payable of 3000 adds 90. If calculateFreight
            // throws, the outer catch runs and freightAmount keeps the 0 set just above.
            cart.freightAmount = cart.calculateFreight(cart.payableAmount);
            cart.layFrieght.setVisibility(View.GONE);
            if (cart.freightAmount > 0.00) {
                cart.layFrieght.setVisibility(View.VISIBLE);
                String freightValue = cart.getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", cart.freightAmount).replace(",", "");
                cart.tvFrieght.setText(freightValue);
            }

            cart.payableAmount += cart.freightAmount;

            cart.creditUsed = 0.00;
            cart.layCreditUsed.setVisibility(View.GONE);
            // Credit is capped at the amount due after freight, so it can bring payable to 0 but
            // never below. Example: 500 of credit against 320 due uses 320. A creditAmount that
            // does not parse is caught here and leaves creditUsed at 0 without stopping the
            // totals.
            if (cart.useCredit) {
                try {
                    if ((cart.creditAmount != null) && (cart.creditAmount.length() > 0) && !cart.creditAmount.equalsIgnoreCase("0")) {
                        cart.creditUsed = Math.min(Double.parseDouble(cart.creditAmount), cart.payableAmount);
                        cart.layCreditUsed.setVisibility(View.VISIBLE);
                        String creditUsedValue = "- " + cart.getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", cart.creditUsed).replace(",", "");
                        cart.tvCreditUsed.setText(creditUsedValue);
                    }
                } catch (Exception e) {
                }
            }
            cart.payableAmount -= cart.creditUsed;

            // Rounds to a whole number. DecimalFormat rounds half-even by default, so 1234.5
            // becomes 1234 and 1235.5 becomes 1236, and parsing the text back stores that value.
            // The English default locale keeps the formatted digits readable by parseDouble. The
            // label then shows one decimal, for example 1234.0.
            cart.payableAmount = Double.parseDouble(new DecimalFormat("#").format(cart.payableAmount));
            String payableValue = cart.getResources().getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.1f", cart.payableAmount);
            cart.tvPayable.setText(payableValue);

            // Navigate after checkout button clicked and after settlement (Only for vendors)
            if (cart.checkoutPending) {
                cart.checkoutPending = false;
                if (((cart.payableAmount == 0.00) && cart.useCredit) || cart.paymentType.equalsIgnoreCase("1")) {
                    // Redirect without payment
                    cart.placeOrderCod();
                } else {
                    // Redirect to payment page
                    String creditUsedValue = cart.useCredit ? "1" : "0";
                    Intent intent = new Intent(cart, PaymentGateway.class);
                    intent.putExtra("payable_amount", "" + cart.payableAmount);
                    intent.putExtra("taxable_amount", "" + totalAmount);
                    intent.putExtra("igst", "" + totalTax);
                    intent.putExtra("sgst", "" + sgstAmount);
                    intent.putExtra("cgst", "" + cgstAmount);
                    intent.putExtra("cess", "" + cessPrice);
                    intent.putExtra("credit_used", creditUsedValue);
                    cart.startActivity(intent);
                    cart.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            }
        } catch (Exception e) {
            cart.checkoutPending = false;
        }
    }

    /**
     * Sends a quantity change for one product and leaves the spinner up for the callbacks. The
     * success callback gets the field, both quantities, the row position and its map. The error
     * callback gets only the field and the old quantity. Nothing here changes cartItems or the
     * totals.
     */
    public static void updateCartItem(Cart cart, String productId, String newQuantity, String oldQuantity,
                                      EditText etQty, int position, HashMap item) {
        if (!cart.progressDialog.isShowing()) {
            Dialog dialog = cart.progressDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
        Request<String> request = new CartItemRequest(cart, Request.Method.POST,
                cart.getResources().getString(R.string.url_cartupdate),
                new CartUpdateCallback(cart, etQty, newQuantity, position, item, oldQuantity),
                new CartErrorCallback(cart, etQty, oldQuantity), productId, newQuantity);
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(cart);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Static bridge to showQuantityDialog for code that holds a Cart reference. Reason 1 is stock,
     * 2 is MOQ and 3 is the minimum amount.
     */
    public static void showQuantityAlert(Cart cart, int reason, String available, String name) {
        cart.showQuantityDialog(reason, available, name);
    }

    /**
     * Static bridge to startWalletCheckout, which is a full refresh of both the wallet request and
     * the cart.
     */
    public static void reloadCheckout(Cart cart) {
        cart.startWalletCheckout();
    }

    /**
     * Places the order without a payment page. A separate non-cancellable dialog blocks the screen
     * until the server answers. Every parsed outcome, unreadable or empty body or network error
     * finishes this activity and opens PaymentStatus.
     */
    public final void placeOrderCod() {
        // paymentType "1", the COD button, is sent as pay_type "credit", and anything else is sent
        // as "cash". credit_used is "1" when the credit box is ticked. Both values are fixed when
        // the request is built.
        final String paytype = paymentType.equals("1") ? "credit" : "cash";
        final String creditUsedValue = useCredit ? "1" : "0";

        // A separate ProgressDialog with its own message, not the shared spinner. The callbacks
        // below capture it and dismiss it first.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please do not refresh the page and wait while we are processing your order. This may take a few minutes.");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Method 1 is Volley's POST, the same method the other requests name by constant.
        Request<String> request = new StringRequest(1,
                getResources().getString(R.string.url_placeordercod),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String jsonString = (String) response;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (jsonString != null && jsonString.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String statusResponse = jsonObject.getString("Response");
                                // Only a Success status, compared without case, clears the stored
                                // cart count. page_type tells PaymentStatus the outcome: 4 or 1 on
                                // success, 6 with the server text when the status contains "outof
                                // stock", and otherwise 5 or 2. In each pair, the first value is
                                // for paymentType "1".
                                if (statusResponse.equalsIgnoreCase("Success")) {
                                    SessionManager sessionManager1 = sessionManager;
                                    sessionManager1.setCartCount("0");
                                    sessionManager1.editor.commit();
                                    Snackbar snackbar = Snackbar.make(layoutPage, "Order Placed Successfully", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                    Intent intent = new Intent(Cart.this, PaymentStatus.class);
                                    if (paymentType.equals("1")) {
                                        intent.putExtra("page_type", "4");
                                    } else {
                                        intent.putExtra("page_type", "1");
                                    }
                                    startActivity(intent);
                                } else if (statusResponse.contains("outof stock")) {
                                    Intent intent = new Intent(Cart.this, PaymentStatus.class);
                                    intent.putExtra("page_type", "6");
                                    intent.putExtra("response", statusResponse);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Cart.this, PaymentStatus.class);
                                    if (paymentType.equals("1")) {
                                        intent.putExtra("page_type", "5");
                                    } else {
                                        intent.putExtra("page_type", "2");
                                    }
                                    startActivity(intent);
                                }
                                // The cart finishes after every parsed outcome, so Back from
                                // PaymentStatus does not return to it.
                                finish();
                                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            } catch (Exception e) {
                                Intent intent = new Intent(Cart.this, PaymentStatus.class);
                                intent.putExtra("page_type", paymentType.equals("1") ? "5" : "2");
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            }
                        } else {
                            Intent intent = new Intent(Cart.this, PaymentStatus.class);
                            if (paymentType.equals("1")) {
                                intent.putExtra("page_type", "5");
                            } else {
                                intent.putExtra("page_type", "2");
                            }
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(Cart.this, PaymentStatus.class);
                        if (paymentType.equals("1")) {
                            intent.putExtra("page_type", "5");
                        } else {
                            intent.putExtra("page_type", "2");
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    }
                }) {
            // o_frm is always "1" and gateway_type is always "0" for this direct order. The other
            // values are the ones captured when the request was built.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vendor_id", vendorId);
                params.put("o_frm", "1");
                params.put("pay_type", paytype);
                params.put("credit_used", creditUsedValue);
                params.put("gateway_type", "0");
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Removes one line by product id, lowers the stored count by one and reloads the cart. Success
     * means any status containing "Success", matched with case. A stored count that is not a
     * number, or a body that does not parse, ends in the silent catch with no message and no
     * reload.
     */
    public void removeCartItem(String itemId) {
        if (!progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        Request<String> request = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.url_cartremove),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statusResponse = jsonObject.getString("Response");
                                if (statusResponse.contains("Success")) {
                                    int cartValue = Integer.parseInt(sessionManager.getCartCount()) - 1;       // Update Cart Value
                                    String cartCount = "" + cartValue;
                                    sessionManager.setCartCount(cartCount);

                                    Snackbar snackbar = Snackbar.make(layoutPage, "Item removed", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                    loadCart();
                                } else {
                                    Snackbar snackbar = Snackbar.make(layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Snackbar snackbar = Snackbar.make(layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", itemId);
                params.put("vendor_id", vendorId);
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Deletes every given id in one request. item_id carries the comma-joined list built by
     * tvRemove. On success the stored count becomes "0", and loadCart then shows the empty layout
     * or any lines the server kept.
     */
    public void clearCart(String itemIds) {
        if (!progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        Request<String> request = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.url_cartdeleteall),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (response != null && response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statusResponse = jsonObject.getString("Response");
                                if (statusResponse.contains("Success")) {
                                    sessionManager.setCartCount("0");
                                    sessionManager.editor.commit();

                                    Snackbar snackbar = Snackbar.make(layoutPage, "Item removed", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                    loadCart();
                                } else {
                                    Snackbar snackbar = Snackbar.make(layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Snackbar snackbar = Snackbar.make(layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", itemIds);
                params.put("vendor_id", vendorId);
                return params;
            }
        };

        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Replaces the default Back handling without calling super. CacheCleaner.clear() runs first,
     * and then the screen finishes with the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        CacheCleaner.clear();
        try {
            finish();
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
        } catch (Exception e) {
        }
    }

    /**
     * Runs when the user comes back to this still-open screen, for example from PaymentGateway, a
     * product page or another tab. It reapplies the locale and retailer info and reloads the
     * wallet and cart. Errors are swallowed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        try {
            setEnglishLocale();
            if (sessionManager.isLoggedIn()) {
                loadRetailerInfo();
            }
            startWalletCheckout();
        } catch (Exception e) {
        }
    }

    /**
     * Freight charge for the given amount: a percentage of the amount, taken from
     * the slab the amount falls into.
     */
    public final double calculateFreight(double amount) {
        double freightAmount = 0.00;
        // Parse values
        double freightLevel1Amount = 0.00, freightLevel2Amount = 0.00, freightLevel3Amount = 0.00;
        double freightLevel1Rate = 0.00, freightLevel2Rate = 0.00, freightLevel3Rate = 0.00;
        double freightOverRate = 0.00;

        // A level is used only when both its amount and its rate strings are non-empty. Otherwise
        // its threshold and rate stay 0. A non-numeric value throws to the caller, where the catch
        // in updateTotals ends the totals.
        if (retailerFreight1Amount != null && retailerFreight1Amount.length() > 0
                && retailerFreight1Charge != null && retailerFreight1Charge.length() > 0) {
            freightLevel1Amount = Double.parseDouble(retailerFreight1Amount);
            freightLevel1Rate = Double.parseDouble(retailerFreight1Charge);
        }
        if (retailerFreight2Amount != null && retailerFreight2Amount.length() > 0
                && retailerFreight2Charge != null && retailerFreight2Charge.length() > 0) {
            freightLevel2Amount = Double.parseDouble(retailerFreight2Amount);
            freightLevel2Rate = Double.parseDouble(retailerFreight2Charge);
        }
        if (retailerFreight3Amount != null && retailerFreight3Amount.length() > 0
                && retailerFreight3Charge != null && retailerFreight3Charge.length() > 0) {
            freightLevel3Amount = Double.parseDouble(retailerFreight3Amount);
            freightLevel3Rate = Double.parseDouble(retailerFreight3Charge);
        }
        if (retailerFreightOverCharge != null && retailerFreightOverCharge.length() > 0) {
            freightOverRate = Double.parseDouble(retailerFreightOverCharge);
        }

        // The thresholds act as ascending upper bounds. Example with 1000/5000/10000 at 5/3/2 and
        // an over rate of 1: 800 gives 40, 3000 gives 90, 7000 gives 140 and 12000 gives 120. With
        // every level at 0, any non-negative amount takes the over rate.
        if (amount < freightLevel1Amount) {
            // Apply Level 1 Rate
            freightAmount = (amount * freightLevel1Rate) / 100;
        } else if ((amount >= freightLevel1Amount) && (amount < freightLevel2Amount)) {
            // Apply Level 2 Rate
            freightAmount = (amount * freightLevel2Rate) / 100;
        } else if ((amount >= freightLevel2Amount) && (amount < freightLevel3Amount)) {
            // Apply Level 3 Rate
            freightAmount = (amount * freightLevel3Rate) / 100;
        } else if (amount >= freightLevel3Amount) {
            // Apply Over Rate
            freightAmount = (amount * freightOverRate) / 100;
        }
        return freightAmount;
    }

    /**
     * The stored "login" value is JSON array text. Gson turns it into a list, which is wrapped in
     * a JSONArray to read the first entry. A missing retailer_id leaves both fields as they were.
     * A missing is_branch keeps the new vendorId but the old isBranch.
     */
    public final void loadRetailerInfo() {
        String userDetails = sessionManager.getUserDetails().get("login");
        Gson gson = new Gson();

        ArrayList vendorLoginList = gson.fromJson(userDetails, ArrayList.class);
        JSONArray jsonArray = new JSONArray(vendorLoginList);
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            vendorId = jsonObject.getString("retailer_id");
            isBranch = jsonObject.getString("is_branch");
        } catch (Exception e) {
        }
    }

    /**
     * Forces English for the process default locale and for this activity's base resources, using
     * the older Configuration.locale and updateConfiguration calls. It is called again in
     * onRestart.
     */
    public final void setEnglishLocale() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds a new blocking dialog on each call. Reason 3 uses the minimum-amount heading. Reason
     * 2 names the MOQ. Any other reason gives the stock message, which reads "No Stock left" when
     * available is exactly "0". Only the OK text closes it.
     */
    public final void showQuantityDialog(int reason, String available, String name) {
        String heading = getResources().getString(R.string.insufficient_quantity);
        String message;
        if (reason == 3) {
            heading = getResources().getString(R.string.minimumamount);
            message = "Minimum of purchase amount is " + getResources().getString(R.string.rupee) + available;
        } else if (reason == 2) {
            // Quantity < MOQ
            message = "Minimum of " + available + " quantities required for the product " + name + ".";
        } else {
            // Out of Stock
            if (available.equalsIgnoreCase("0")) {
                message = "No Stock left for the product " + name + ".";
            } else {
                message = "Only " + available + " quantities are left for the product " + name + ".";
            }
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insufficient_quantity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tvok = (TextView) dialog.findViewById(R.id.tv_ok);
        tv1.setText(heading);
        tvMsg.setText(message);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        dialog.show();
    }

    /**
     * Returning true marks the tapped item as selected, and false keeps the current one. The cart
     * tab does nothing. Home and video open their screens without finishing this one. Orders needs
     * a logged-in "VENDOR" user and otherwise explains why in a Snackbar.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.bot_nav_cart:
                            break;
                        case R.id.bot_nav_home:
                            Intent intentHome = new Intent(Cart.this, MainActivity.class);
                            startActivity(intentHome);
                            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                            break;
                        case R.id.bot_nav_orders:
                            if (sessionManager.isLoggedIn()) {
                                String userRole = sessionManager.getUserType();
                                if (userRole.equals("VENDOR")) {
                                    Intent intentOrders = new Intent(Cart.this, Orders.class);
                                    startActivity(intentOrders);
                                    overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                                    return true;
                                } else {
                                    String msg = "Please enable b2b";
                                    Snackbar snackbar = Snackbar.make(layoutPage, msg, Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                    return false;
                                }
                            } else {
                                String msg = "You are not logged in";
                                Snackbar snackbar = Snackbar.make(layoutPage, msg, Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                                return false;
                            }
                        case R.id.bot_nav_video:
                            Intent intentVideo = new Intent(Cart.this, ProductByVideo.class);
                            startActivity(intentVideo);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            return true;
                        default:
                            return false;
                    }
                    return true;
                }
            };

    /**
     * Binds each map in items to a list_cart row. items is the activity's cartItems list. The row
     * controls are handed to listener classes that receive this adapter, and binding reads the
     * activity's laySelect, selectAll and selectedItemIds directly.
     */
    public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A separate flag from the activity's selectAll. Because it shadows that field, binding
         * reads Cart.this.selectAll explicitly.
         */
        public boolean selectAll = false;
        public Context context;
        public Cart cart = Cart.this;
        public ArrayList<HashMap<String, String>> items;

        /**
         * Recomputes the whole row from its map on every bind: slab price and offer hint, line
         * total, selection, image, stock warning, and new listeners that carry the row's values
         * and position. The price logic mirrors updateTotals, so a change to the slab rules must
         * be made in both places.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder cartViewHolder, final int position) {
            CartViewHolder holder = (CartViewHolder) cartViewHolder;
            // Get all details
            final String productName = items.get(position).get("product_name_en");
            final String categoryName = items.get(position).get("category_name");
            final String basePrice = items.get(position).get("cost");
            final String stockQty = items.get(position).get("stock_qty");
            final String moq = items.get(position).get("moq");
            final String productImage = items.get(position).get("product_image_main");
            final String quantityStr = items.get(position).get("cart_item_quantity");
            final String productId = items.get(position).get("product_id");
            final String gstRate = items.get(position).get("product_gst");
            final String productSkuAutogen = items.get(position).get("product_sku_autogen");
            final String accurateSku = items.get(position).get("sku");
            final String slab1Qty = items.get(position).get("b2b_slab_1_qty");
            final String slab1Price = items.get(position).get("b2b_slab_1_price");
            final String slab2Qty = items.get(position).get("b2b_slab_2_qty");
            final String slab2Price = items.get(position).get("b2b_slab_2_price");
            final String dummyQuantity = items.get(position).get("qty_dummy");
            final String sellerStatus = items.get(position).get("is_seller_product");

            // Seller products, marked "1", are judged against dummy stock. The listeners still
            // receive the raw stock_qty alongside the adjusted count.
            String tempStockQty = stockQty;
            if ((sellerStatus != null) && (sellerStatus.length() > 0) && sellerStatus.equalsIgnoreCase("1")) {
                // Seller products use the dummy stock
                tempStockQty = dummyQuantity;
            }

            // Check moq and tempStockQty count
            String newStockCount = tempStockQty;
            String newMoqCount = moq;
            if ((moq == null) || (moq.length() == 0)) {
                newMoqCount = "1";
            }
            if ((newStockCount == null) || (newStockCount.length() == 0)) {
                newStockCount = "0";
            }

            // Open product details
            holder.productLayout.setOnClickListener(new OpenProductListener(this, productId, productName));

            // Row checkboxes appear while laySelect is visible. This method never hides them
            // again.
            if (laySelect.getVisibility() == View.VISIBLE) {
                holder.chSelect.setVisibility(View.VISIBLE);
            }
            holder.productLayout.setOnLongClickListener(new CartLongClickListener(this));

            holder.tvName.setText(productName);
            holder.tvCat.setText(categoryName);
            holder.tvSKU.setText(accurateSku);
            holder.etQty.setText(quantityStr);
            // Hidden first because a recycled row may still show an earlier hint. Each branch
            // below that misses a slab shows it again with new text.
            holder.tvOfferPrice.setVisibility(View.GONE);

            // Check Slab Condition
            String unitPrice;
            if ((quantityStr != null) && (quantityStr.length() > 0)) {
                double cartValueDouble = Double.parseDouble(quantityStr);
                if ((slab2Qty != null) && (slab2Qty.length() > 0)
                        && !slab2Qty.equalsIgnoreCase("0.00") && (slab2Price != null)
                        && (slab2Price.length() > 0) && (slab1Qty != null)
                        && (slab1Qty.length() > 0) && !slab1Qty.equalsIgnoreCase("0.00")
                        && (slab1Price != null) && (slab1Price.length() > 0)) {
                    // Both slabs available
                    double slab1QtyDouble = Double.parseDouble(slab1Qty);
                    // Example with slab 1 at 10 for 90: quantity 4 is priced at base, and the hint
                    // asks for 6 more items at 90. The count is printed with no decimals.
                    if (!(slab1QtyDouble > 0) || !(cartValueDouble >= slab1QtyDouble)) {
                        double moreQty = slab1QtyDouble - cartValueDouble;
                        String tempVal = "Add " + String.format(Locale.ENGLISH, "%.0f", moreQty) + " more items and get this product for "
                                + getResources().getString(R.string.rupee) + slab1Price;
                        holder.tvOfferPrice.setText(tempVal);
                        holder.tvOfferPrice.setVisibility(View.VISIBLE);
                        unitPrice = basePrice;           // Base Price
                    } else {
                        // Between the two slabs, for example quantity 20 with slab 2 at 50 for 80,
                        // the row is priced at slab 1 and the hint asks for 30 more.
                        double slab2QtyDouble = Double.parseDouble(slab2Qty);
                        if (!(slab2QtyDouble > 0) || !(cartValueDouble >= slab2QtyDouble)) {
                            double moreQty = slab2QtyDouble - cartValueDouble;
                            String tempVal = "Add " + String.format(Locale.ENGLISH, "%.0f", moreQty) + " more items and get this product for "
                                    + getResources().getString(R.string.rupee) + slab2Price;
                            holder.tvOfferPrice.setText(tempVal);
                            holder.tvOfferPrice.setVisibility(View.VISIBLE);
                            unitPrice = slab1Price;
                        } else {
                            // Use final slab price
                            unitPrice = slab2Price;
                        }
                    }
                } else if ((slab2Qty != null) && (slab2Qty.length() > 0)
                        && !slab2Qty.equalsIgnoreCase("0.00") && (slab2Price != null)
                        && (slab2Price.length() > 0)) {
                    // Use slab 2 price if available
                    double slab2QtyDouble = Double.parseDouble(slab2Qty);
                    if ((slab2QtyDouble > 0) && (cartValueDouble >= slab2QtyDouble)) {
                        unitPrice = slab2Price;
                    } else {
                        double moreQty = slab2QtyDouble - cartValueDouble;
                        String tempVal = "Add " + String.format(Locale.ENGLISH, "%.0f", moreQty) + " more items and get this product for "
                                + getResources().getString(R.string.rupee) + slab2Price;
                        holder.tvOfferPrice.setText(tempVal);
                        holder.tvOfferPrice.setVisibility(View.VISIBLE);
                        unitPrice = basePrice;           // Base Price
                    }
                } else if ((slab1Qty != null) && (slab1Qty.length() > 0)
                        && !slab1Qty.equalsIgnoreCase("0.00") && (slab1Price != null)
                        && (slab1Price.length() > 0)) {
                    // Use slab 1 price if available
                    double slab1QtyDouble = Double.parseDouble(slab1Qty);
                    if ((slab1QtyDouble > 0) && (cartValueDouble >= slab1QtyDouble)) {
                        unitPrice = slab1Price;
                    } else {
                        double moreQty = slab1QtyDouble - cartValueDouble;
                        String tempVal = "Add " + String.format(Locale.ENGLISH, "%.0f", moreQty) + " more items and get this product for "
                                + getResources().getString(R.string.rupee) + slab1Price;
                        holder.tvOfferPrice.setText(tempVal);
                        holder.tvOfferPrice.setVisibility(View.VISIBLE);
                        unitPrice = basePrice;           // Base Price
                    }
                } else {
                    unitPrice = basePrice;
                }
            } else {
                unitPrice = basePrice;
            }

            // The row total is unit price times quantity, so 20 at 90 shows 1800.00. A parse error
            // is ignored and the price text is not set on this bind.
            if ((unitPrice != null) && (unitPrice.length() > 0)
                    && (quantityStr != null) && (quantityStr.length() > 0)) {
                try {
                    double sumPrice = Double.parseDouble(unitPrice) * Double.parseDouble(quantityStr);
                    String priceValue = getResources().getString(R.string.rupee) + String.format(Locale.ENGLISH, "%.2f", sumPrice);
                    holder.tvPrice.setText(priceValue);
                } catch (Exception e) {
                }
            }
            // Selection follows the activity flag on every bind. With select-all on, each bound
            // row adds its product id once. With it off, each bound row removes its id. Ids enter
            // the list only as their rows are bound.
            if (Cart.this.selectAll) {
                holder.chSelect.setChecked(true);
                if (!selectedItemIds.contains(productId)) {
                    selectedItemIds.add(productId);
                }
            } else {
                holder.chSelect.setChecked(false);
                selectedItemIds.remove(productId);
            }
            holder.chSelect.setOnCheckedChangeListener(new CartItemCheckListener(this, productId));

            // Load product image
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.logo3);
            // Glide loads into the row's image with the logo as placeholder. An empty URL loads
            // the logo drawable itself in place of a product image.
            if ((productImage != null) && (productImage.length() > 0)) {
                Glide.with(context).load(productImage)
                        .apply(options)
                        .into(holder.ivProduct);
            } else {
                Glide.with(context).load(Integer.valueOf(R.drawable.logo3))
                        .apply(options)
                        .into(holder.ivProduct);
            }

            // Check Stock
            long stockValue = Long.parseLong(newStockCount);
            long moqValue = Long.parseLong(newMoqCount);
            long cartValue = 0;
            if ((quantityStr != null) && (quantityStr.length() > 0)) {
                cartValue = Long.parseLong(quantityStr);
            }
            // Same order as validateQuantities: a row below its MOQ shows only the minimum
            // warning, and otherwise a quantity above stock shows "No Stock" or "Only N
            // Available.". The Long parses above are outside any try, so a stock, MOQ or quantity
            // such as "2.5" throws out of the bind.
            holder.tvIssue.setVisibility(View.GONE);
            if (cartValue < moqValue) {
                String textVal = "Minimum " + newMoqCount + " quantities required";
                holder.tvIssue.setText(textVal);
                holder.tvIssue.setVisibility(View.VISIBLE);
            } else if (cartValue > stockValue) {
                String textVal = "No Stock";
                if (!newStockCount.equalsIgnoreCase("0")) {
                    textVal = "Only " + newStockCount + " Available.";
                }
                holder.tvIssue.setText(textVal);
                holder.tvIssue.setVisibility(View.VISIBLE);
            }

            // Decrement Count
            holder.ivMinus.setOnClickListener(new CartDecrementClickListener(this, holder, quantityStr, moqValue,
                    productName, categoryName, basePrice, stockQty, newMoqCount, productImage, productId, gstRate,
                    productSkuAutogen, accurateSku, slab1Qty, slab1Price, slab2Qty, slab2Price,
                    dummyQuantity, sellerStatus, position));

            // Increment Count
            holder.ivPlus.setOnClickListener(new CartAddClickListener(this, holder, quantityStr, moqValue,
                    stockValue, productName, categoryName, basePrice, stockQty, newMoqCount, productImage, productId, gstRate,
                    productSkuAutogen, accurateSku, slab1Qty, slab1Price, slab2Qty, slab2Price,
                    dummyQuantity, sellerStatus, position, newStockCount));

            // Quantity Editable
            holder.etQty.setOnEditorActionListener(new CartQuantityEditorListener(this, holder, moqValue, quantityStr,
                    stockValue, cartValue, productName, categoryName, basePrice, stockQty, newMoqCount, productImage, productId, gstRate,
                    productSkuAutogen, accurateSku, slab1Qty, slab1Price, slab2Qty, slab2Price,
                    dummyQuantity, sellerStatus, position, newStockCount));

            holder.etQty.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, holder, quantityStr));
            // The remove icon's listener is given only this row's product id.
            holder.ivRemove.setOnClickListener(new RetryClickListener(this, productId));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent for their layout params but not attached.
            // RecyclerView attaches them itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cart, parent, false);
            return new CartViewHolder(itemView);
        }

        /**
         * context is what Glide loads with. loadCart passes the activity and its own cartItems
         * list.
         */
        public CartAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so any change to cartItems changes this count at
            // once.
            return items.size();
        }

        /**
         * Looks up each row view once, when the holder is created. onBindViewHolder only fills
         * them and replaces their listeners.
         */
        public class CartViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName, tvPrice, tvSKU, tvCat, tvOfferPrice, tvIssue;
            public ImageView ivProduct, ivMinus, ivPlus, ivRemove;
            public LinearLayout productLayout;
            public EditText etQty;
            public CheckBox chSelect;

            public CartViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvSKU = (TextView) itemView.findViewById(R.id.tvSKU);
                tvCat = (TextView) itemView.findViewById(R.id.tvCat);
                tvOfferPrice = (TextView) itemView.findViewById(R.id.tvOffer);
                tvIssue = (TextView) itemView.findViewById(R.id.tvIssue);

                ivProduct = (ImageView) itemView.findViewById(R.id.ivImage);
                ivMinus = (ImageView) itemView.findViewById(R.id.ivMinus);
                ivPlus = (ImageView) itemView.findViewById(R.id.ivPlus);
                ivRemove = (ImageView) itemView.findViewById(R.id.ivRemove);

                productLayout = (LinearLayout) itemView.findViewById(R.id.layItem);
                etQty = (EditText) itemView.findViewById(R.id.etQty);
                chSelect = (CheckBox) itemView.findViewById(R.id.cbSelect);
            }
        }
    }
}
