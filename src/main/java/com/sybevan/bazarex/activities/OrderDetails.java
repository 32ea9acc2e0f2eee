/*
 * Shows the details of one order: the activity reads the order's amounts, tax figures, order type
 * and tracking status from the launching Intent, then uses them in onCreate to fill a price
 * breakdown and a four-step tracking bar. The Intent strings are kept in fields, and any blank
 * ones are replaced by zero strings. They are then parsed into numbers to build the payable total.
 * The ordered products are fetched with a Volley POST built by OrderDetailsRequest, whose response
 * and error listeners receive this activity, whose views such as orderItemsList and progressDialog
 * are public fields. A toolbar offers back, home, search and cart, and the cart badge is refreshed
 * from SessionManager in onCreate and again in onResume.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import app.activity.listeners.OrderDetailsErrorListener;
import app.activity.listeners.OrderDetailsRequest;
import app.activity.listeners.OrderDetailsResponseListener;
import app.activity.session.SessionManager;
import app.common.ui.window.WindowHelper;
import app.util.NetworkUtils;

import java.util.Locale;

public class OrderDetails extends AppCompatActivity
{

    /**
     * Blocking spinner shown while the ordered-products request runs. It is built in onCreate with
     * no title, a transparent window background and cancelling turned off, so neither the back key
     * nor a touch outside it dismisses it.
     */
    public Dialog progressDialog;

    public LinearLayout pageLayout;
    /**
     * orderIdAndItemsCount receives only "#" followed by the order number here, and cartCount is
     * the toolbar badge that updateCartCount fills.
     */
    public TextView orderIdAndItemsCount, cartCount;

    /**
     * Vertical list for the ordered products. Here it gets only its fixed-size flag and layout
     * manager, and no adapter.
     */
    public RecyclerView orderItemsList;

    public ImageView backButton, logo, searchButton, cartButton;

    /**
     * Value views of the price breakdown. The amounts filled in onCreate carry the rupee string
     * resource in front, and all of them except the taxable amount are formatted to two decimals.
     */
    public TextView totalAmount, discountAmount, taxableAmount, cgstValue, sgstValue, igstValue, cessLabel, cessValue, creditValue, freightValue, payableAmount;
    /**
     * Rows shown or hidden by onCreate. trackLayout and the seven trackStep layouts form the
     * tracking bar, and every tracking case makes all seven step layouts visible.
     */
    public LinearLayout cgstLayout, sgstLayout, igstLayout, cessLayout, creditLayout, freightLayout, trackLayout, trackStep1Layout, trackStep11Layout, trackStep2Layout, trackStep22Layout, trackStep3Layout, trackStep33Layout, trackStep4Layout;
    /**
     * Per-step icon, label and connector of the tracking bar. The status chooses between the 1 and
     * 2 variant of each drawable, black or dgrey label text, and lgreen or dgrey connectors.
     */
    public ImageView trackImage1, trackImage2, trackImage3, trackImage4;
    public TextView trackText1, trackText2, trackText3, trackText4;
    public View trackView1, trackView2, trackView3;

    /**
     * Raw Intent extras. After the defaulting in onCreate, gst, taxable, cessAmount, credit,
     * discount and freight are never null or empty when parsed, while igst, orderType, cessName
     * and trackingStatus can still be null.
     */
    public String orderId, orderNumber, discount, taxable, orderType, gst, igst, cessAmount, cessName, trackingStatus, credit, freight;

    /**
     * Source of login state, user type and cart count. It is created first in onCreate because
     * updateCartCount and the cart click handler read it.
     */
    public SessionManager session;

    /**
     * Shared by the system back key and the toolbar back button, which calls this method. Leaving
     * uses the slide_in2/slide_out2 pair, while forward navigation from this screen uses
     * slide_in1/slide_out1.
     */
    @Override
    public void onBackPressed()
    {
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2,R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // Must exist before updateCartCount runs further down in onCreate.
        session = new SessionManager(this);
        
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if(progressDialog.getWindow() != null)
        {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        pageLayout = findViewById(R.id.layPage);
        orderIdAndItemsCount = findViewById(R.id.order_unique_id_and_items_count);
        cartCount = findViewById(R.id.tv_cart_count);

        backButton = findViewById(R.id.backbutton);
        logo = findViewById(R.id.logo);
        searchButton = findViewById(R.id.iv_search);
        cartButton = findViewById(R.id.iv_cart);

        totalAmount = findViewById(R.id.total_amount_value);
        discountAmount = findViewById(R.id.discount_amount_value);
        taxableAmount = findViewById(R.id.taxable_amount_value);

        cgstValue = findViewById(R.id.cgst_value);
        sgstValue = findViewById(R.id.sgst_value);
        igstValue = findViewById(R.id.igst_value);
        cessLabel = findViewById(R.id.cess_label);
        cessValue = findViewById(R.id.cess_value);

        creditValue = findViewById(R.id.credit_value);
        freightValue = findViewById(R.id.freight_value);

        payableAmount = findViewById(R.id.payable_amount_value);

        cgstLayout = findViewById(R.id.cgst_layout);
        sgstLayout = findViewById(R.id.sgst_layout);
        igstLayout = findViewById(R.id.igst_layout);
        cessLayout = findViewById(R.id.cess_layout);
        creditLayout = findViewById(R.id.credit_layout);
        freightLayout = findViewById(R.id.frieght_layout);

        trackLayout = findViewById(R.id.lay_track);
        trackStep1Layout = findViewById(R.id.track_lay1);
        trackStep11Layout = findViewById(R.id.track_lay11);
        trackStep2Layout = findViewById(R.id.track_lay2);
        trackStep22Layout = findViewById(R.id.track_lay22);
        trackStep3Layout = findViewById(R.id.track_lay3);
        trackStep33Layout = findViewById(R.id.track_lay33);
        trackStep4Layout = findViewById(R.id.track_lay4);

        trackImage1 = findViewById(R.id.track_img1);
        trackImage2 = findViewById(R.id.track_img2);
        trackImage3 = findViewById(R.id.track_img3);
        trackImage4 = findViewById(R.id.track_img4);

        trackText1 = findViewById(R.id.track_tv1);
        trackText2 = findViewById(R.id.track_tv2);
        trackText3 = findViewById(R.id.track_tv3);
        trackText4 = findViewById(R.id.track_tv4);

        trackView1 = findViewById(R.id.track_view1);
        trackView2 = findViewById(R.id.track_view2);
        trackView3 = findViewById(R.id.track_view3);

        orderItemsList = findViewById(R.id.order_items_list);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring itself when the adapter content changes.
        orderItemsList.setHasFixedSize(true);
        RecyclerView.LayoutManager productsListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        orderItemsList.setLayoutManager(productsListLayoutManager);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each toolbar handler wraps its work in a try block with an empty catch, so a
                // failure leaves the screen unchanged and shows no message.
                try
                {
                    onBackPressed();
                }
                catch (Exception e)
                {
                }
            }
        });

        logo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Finishing here removes the details screen from the back stack when going
                    // home, whereas the search handler does not finish, so back returns here from
                    // search.
                    Intent intent = new Intent(OrderDetails.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                }
                catch (Exception e)
                {
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(OrderDetails.this, SearchResults.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                }
                catch (Exception e)
                {
                }
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Cart opens only for a logged-in session whose getUserType equals "VENDOR"
                    // exactly (case-sensitive). A logged-in user of any other type gets the b2b
                    // message, and a logged-out user gets the login message.
                    if(session.isLoggedIn())
                    {
                        if(session.getUserType().equals("VENDOR"))
                        {
                            Intent cartIntent = new Intent(OrderDetails.this, Cart.class);
                            startActivity(cartIntent);
                            overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                        }
                        else
                        {
                            Snackbar snackbar = Snackbar.make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                    else
                    {
                        Snackbar snackbar = Snackbar.make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
                catch (Exception e)
                {
                }
            }
        });

        // orderId is sent to the server with the products request, while orderNumber is only
        // displayed.
        orderId = getIntent().getStringExtra("o_id");
        orderNumber = getIntent().getStringExtra("o_number");

        getIntent().getStringExtra("o_date");
        getIntent().getStringExtra("payment");
        getIntent().getStringExtra("total");
        discount = getIntent().getStringExtra("discount");
        taxable = getIntent().getStringExtra("taxable");
        this.orderType = getIntent().getStringExtra("o_b2b_b2c");
        gst = getIntent().getStringExtra("gst");
        igst = getIntent().getStringExtra("igst");
        cessAmount = getIntent().getStringExtra("cess_amount");
        cessName = getIntent().getStringExtra("cess_name");
        trackingStatus = getIntent().getStringExtra("tracking_status");
        getIntent().getStringExtra("tracking_status_name");
        credit = getIntent().getStringExtra("o_credit");
        freight = getIntent().getStringExtra("o_freight");

        // Missing or empty amounts become zero strings so the later parseDouble/parseFloat calls
        // and the equalsIgnoreCase tests work on text rather than null.
        if(gst == null || gst.length() == 0)
        {
            gst = "0";
        }

        if(taxable == null || taxable.length() == 0)
        {
            taxable = "0";
        }

        if(cessAmount == null || cessAmount.length() == 0)
        {
            cessAmount = "0";
        }

        if(credit == null || credit.length() == 0)
        {
            credit = "0";
        }

        if(freight == null || freight.length() == 0)
        {
            // Freight defaults to "0.00", the same text the freight visibility check compares
            // with, so a missing freight hides its row.
            freight = "0.00";
        }

        if(discount == null || discount.length() == 0)
        {
            discount = "0";
        }

        // The badge is filled only for a logged-in session; otherwise cartCount keeps the state
        // set in the layout.
        if(session.isLoggedIn())
        {
            updateCartCount();
        }

        String rupee = getResources().getString(R.string.rupee);

        // The credit row appears for any credit text other than "0" and is shown negative, e.g.
        // credit "25" becomes "-" + rupee + "25.00".
        if(credit != null && credit.length() > 0 && !credit.equalsIgnoreCase("0"))
        {
            creditLayout.setVisibility(View.VISIBLE);
            // %.2f with Locale.ENGLISH always uses a dot as the decimal separator, whatever the
            // device locale.
            String creditPriceStr = "-" + rupee + String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(credit));
            creditValue.setText(creditPriceStr);
        }
        else
        {
            creditLayout.setVisibility(View.GONE);
        }

        if(freight != null && freight.length() > 0 && !freight.equalsIgnoreCase("0.00"))
        {
            freightLayout.setVisibility(View.VISIBLE);
            String freightPriceStr = rupee + String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(freight));
            freightValue.setText(freightPriceStr);
        }
        else
        {
            freightLayout.setVisibility(View.GONE);
        }

        // Without IGST the GST is split equally into CGST and SGST
        if(igst != null && igst.length() > 0 && igst.equalsIgnoreCase("0.00"))
        {
            // Only an igst text equal to "0.00" selects the CGST and SGST rows; null, empty or any
            // other text falls to the IGST row.
            sgstLayout.setVisibility(View.VISIBLE);
            cgstLayout.setVisibility(View.VISIBLE);
            igstLayout.setVisibility(View.GONE);

            // The GST is halved for each row, e.g. gst "36.50" gives 18.25, and the same string
            // goes to both SGST and CGST.
            String gstPriceStr = rupee + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(gst)/2);
            sgstValue.setText(gstPriceStr);
            cgstValue.setText(gstPriceStr);
        }
        else
        {
            sgstLayout.setVisibility(View.GONE);
            cgstLayout.setVisibility(View.GONE);
            igstLayout.setVisibility(View.VISIBLE);

            // The whole gst amount goes on the IGST row. igst's own value is never displayed and
            // only decides which branch runs.
            String gstPriceStr = rupee + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(gst));
            igstValue.setText(gstPriceStr);
        }

        // The payable total starts as taxable + gst + freight, e.g. 200 + 36 + 40 = 276. The
        // discount is not part of this sum.
        double tax = Double.parseDouble(taxable);
        double totalDbl = tax + Double.parseDouble(gst);
        totalDbl = totalDbl + Double.parseDouble(freight);

        // For b2b the cess row is hidden and cess is never added. For b2c, cess is added when it
        // is not "0". With a null or any other order type, cess is not added and the cess row
        // keeps its layout visibility.
        if(orderType != null && orderType.length() > 0 && orderType.equalsIgnoreCase("b2b"))
        {
            cessLayout.setVisibility(View.GONE);
        }
        else if(orderType != null && orderType.length() > 0 && orderType.equalsIgnoreCase("b2c"))
        {
            if(cessAmount != null && cessAmount.length() > 0 && !cessAmount.equalsIgnoreCase("0"))
            {
                // Continuing the example, a b2c cess of "5" raises the total from 276 to 281.
                totalDbl = totalDbl + Double.parseDouble(cessAmount);
                cessLayout.setVisibility(View.VISIBLE);

                if(cessName != null && cessName.length() > 0)
                {
                    // With an empty or null cessName, the label keeps the text from the layout.
                    cessLabel.setText(cessName);
                }

                String cessPriceStr = new StringBuilder().append(rupee)
                        .append(String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(cessAmount)))
                        .toString();
                cessValue.setText(cessPriceStr);
            }
            else
            {
                cessLayout.setVisibility(View.GONE);
            }
        }

        // totalStr is built before credit is applied. If a credit applies, the string is rebuilt
        // from the reduced total.
        String totalStr = new StringBuilder().append(rupee)
                .append(String.format(Locale.ENGLISH, "%.2f", totalDbl))
                .toString();

        // Uses the same test as the credit row, so the deducted amount always matches the row
        // shown, e.g. 281 - 25 = 256 is shown as rupee + "256.00".
        if(credit != null && credit.length() > 0 && !credit.equalsIgnoreCase("0"))
        {
            totalDbl = totalDbl - Double.parseDouble(credit);

            totalStr = new StringBuilder().append(rupee)
                    .append(String.format(Locale.ENGLISH, "%.2f", totalDbl))
                    .toString();
        }

        payableAmount.setText(totalStr);


        String uniqueOrderId = "#" + orderNumber;
        orderIdAndItemsCount.setText(uniqueOrderId);

        // Taxable is shown exactly as received, without two-decimal formatting, so the default "0"
        // appears as rupee + "0".
        String rupeeTaxAmount = rupee + taxable;
        taxableAmount.setText(rupeeTaxAmount);

        // The discount is displayed only and is not subtracted from the payable total.
        String rupeeDiscount = rupee + String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discount));
        discountAmount.setText(rupeeDiscount);

        // Without a network only the snackbar is shown, but the breakdown and tracking bar are
        // still drawn because they come from Intent data.
        if(NetworkUtils.isNetworkAvailable(OrderDetails.this))
        {
            // The guard keeps the dialog from being shown a second time if it is already up.
            if(progressDialog != null && !progressDialog.isShowing())
            {
                progressDialog.show();
            }
            Request request;
            RequestQueue requestQueue;
            // Posts to the URL held in the url_orderedproducts string resource, passing orderId to
            // OrderDetailsRequest. Both listeners receive this activity.
            request = new OrderDetailsRequest(OrderDetails.this, Request.Method.POST, getResources().getString(R.string.url_orderedproducts), new OrderDetailsResponseListener(OrderDetails.this), new OrderDetailsErrorListener(OrderDetails.this), orderId);
            requestQueue = NetworkUtils.getRequestQueue(OrderDetails.this);
            // Volley skips its response cache for this request, so each opening of the screen
            // fetches fresh product data.
            request.setShouldCache(false);
            requestQueue.add(request);
        }
        else
        {
            Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        // Tracking steps: 1 = shipped, 2 = out for delivery, 3 = delivered; anything else = placed
        if(trackingStatus != null && trackingStatus.length() > 0)
        {
            // The tracking bar is drawn only for a non-empty trackingStatus; otherwise trackLayout
            // keeps its layout visibility.
            trackLayout.setVisibility(View.VISIBLE);
            switch (trackingStatus)
            {
                // Status "3": all four icons use their 1 variant, all labels are black and all
                // three connectors are lgreen.
                case "3":
                {
                    trackStep1Layout.setVisibility(View.VISIBLE);
                    trackStep11Layout.setVisibility(View.VISIBLE);
                    trackStep2Layout.setVisibility(View.VISIBLE);
                    trackStep22Layout.setVisibility(View.VISIBLE);
                    trackStep3Layout.setVisibility(View.VISIBLE);
                    trackStep33Layout.setVisibility(View.VISIBLE);
                    trackStep4Layout.setVisibility(View.VISIBLE);

                    trackImage1.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.order1));
                    trackImage2.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.shipped1));
                    trackImage3.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.outfor1));
                    trackImage4.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.delivered1));

                    trackText1.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText2.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText3.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText4.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));

                    String txt1 = "Order\nPlaced";
                    trackText1.setText(txt1);

                    String txt2 = "Shipped";
                    trackText2.setText(txt2);

                    String txt3 = "Out for\nDelivery";
                    trackText3.setText(txt3);

                    String txt4 = "Delivered";
                    trackText4.setText(txt4);

                    trackView1.setBackgroundResource(R.color.lgreen);
                    trackView2.setBackgroundResource(R.color.lgreen);
                    trackView3.setBackgroundResource(R.color.lgreen);
                    break;
                }

                // Status "2": only the delivered step stays inactive, with the delivered2 icon and
                // a dgrey label, while all three connectors are lgreen.
                case "2":
                {
                    trackStep1Layout.setVisibility(View.VISIBLE);
                    trackStep11Layout.setVisibility(View.VISIBLE);
                    trackStep2Layout.setVisibility(View.VISIBLE);
                    trackStep22Layout.setVisibility(View.VISIBLE);
                    trackStep3Layout.setVisibility(View.VISIBLE);
                    trackStep33Layout.setVisibility(View.VISIBLE);
                    trackStep4Layout.setVisibility(View.VISIBLE);

                    trackImage1.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.order1));
                    trackImage2.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.shipped1));
                    trackImage3.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.outfor1));
                    trackImage4.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.delivered2));

                    trackText1.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText2.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText3.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText4.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.dgrey));

                    String txt1 = "Order\nPlaced";
                    trackText1.setText(txt1);

                    String txt2 = "Shipped";
                    trackText2.setText(txt2);

                    String txt3 = "Out for\nDelivery";
                    trackText3.setText(txt3);

                    String txt4 = "Delivered";
                    trackText4.setText(txt4);

                    trackView1.setBackgroundResource(R.color.lgreen);
                    trackView2.setBackgroundResource(R.color.lgreen);
                    trackView3.setBackgroundResource(R.color.lgreen);
                    break;
                }

                // Status "1": the first two steps are active. The out-for-delivery and delivered
                // steps use their 2 icons and dgrey labels, and only the last connector is dgrey.
                case "1":
                {
                    trackStep1Layout.setVisibility(View.VISIBLE);
                    trackStep11Layout.setVisibility(View.VISIBLE);
                    trackStep2Layout.setVisibility(View.VISIBLE);
                    trackStep22Layout.setVisibility(View.VISIBLE);
                    trackStep3Layout.setVisibility(View.VISIBLE);
                    trackStep33Layout.setVisibility(View.VISIBLE);
                    trackStep4Layout.setVisibility(View.VISIBLE);

                    trackImage1.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.order1));
                    trackImage2.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.shipped1));
                    trackImage3.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.outfor2));
                    trackImage4.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.delivered2));

                    trackText1.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText2.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText3.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.dgrey));
                    trackText4.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.dgrey));

                    String txt1 = "Order\nPlaced";
                    trackText1.setText(txt1);

                    String txt2 = "Shipped";
                    trackText2.setText(txt2);

                    String txt3 = "Out for\nDelivery";
                    trackText3.setText(txt3);

                    String txt4 = "Delivered";
                    trackText4.setText(txt4);

                    trackView1.setBackgroundResource(R.color.lgreen);
                    trackView2.setBackgroundResource(R.color.lgreen);
                    trackView3.setBackgroundResource(R.color.dgrey);
                    break;
                }

                // Any other non-empty status, such as "0", marks only Order Placed as active. The
                // first connector is lgreen and the other two are dgrey.
                default:
                {
                    trackStep1Layout.setVisibility(View.VISIBLE);
                    trackStep11Layout.setVisibility(View.VISIBLE);
                    trackStep2Layout.setVisibility(View.VISIBLE);
                    trackStep22Layout.setVisibility(View.VISIBLE);
                    trackStep3Layout.setVisibility(View.VISIBLE);
                    trackStep33Layout.setVisibility(View.VISIBLE);
                    trackStep4Layout.setVisibility(View.VISIBLE);

                    trackImage1.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.order1));
                    trackImage2.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.shipped2));
                    trackImage3.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.outfor2));
                    trackImage4.setImageDrawable(ContextCompat.getDrawable(OrderDetails.this, R.drawable.delivered2));

                    trackText1.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.black));
                    trackText2.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.dgrey));
                    trackText3.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.dgrey));
                    trackText4.setTextColor(ContextCompat.getColor(OrderDetails.this, R.color.dgrey));

                    String txt1 = "Order\nPlaced";
                    trackText1.setText(txt1);

                    String txt2 = "Shipped";
                    trackText2.setText(txt2);

                    String txt3 = "Out for\nDelivery";
                    trackText3.setText(txt3);

                    String txt4 = "Delivered";
                    trackText4.setText(txt4);

                    trackView1.setBackgroundResource(R.color.lgreen);
                    trackView2.setBackgroundResource(R.color.dgrey);
                    trackView3.setBackgroundResource(R.color.dgrey);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        // Refreshes the badge each time the screen returns to the foreground, e.g. when coming
        // back from another screen. Any exception here is caught and ignored.
        super.onResume();

        try
        {
            if(session.isLoggedIn())
            {
                updateCartCount();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows the session's cart count as text: "" or "0" hides the badge with INVISIBLE, so it
     * keeps its space. Values below 10 are shown as they are, e.g. "3", and 10 or more show "9+",
     * e.g. "12" gives "9+". Text that is not an integer makes Integer.parseInt throw
     * NumberFormatException, which onResume catches but onCreate does not.
     */
    public final void updateCartCount()
    {
        if(session.getCartCount().equals("") || session.getCartCount().equals("0"))
        {
            cartCount.setVisibility(View.INVISIBLE);
        }
        else if(Integer.parseInt(session.getCartCount()) < 10)
        {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(session.getCartCount());
        }
        else
        {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("9+");
        }
    }
}
