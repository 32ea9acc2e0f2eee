/*
 * Shows the signed-in retailer's wallet: a balance, a short list of recent credits and debits, and
 * a link to the full history. onCreate binds the views and reads the retailer id from the stored
 * login JSON. When the user is signed out or offline, it shows the empty state. Otherwise it shows
 * a blocking progress dialog and queues a POST to the wallet endpoint, giving this activity to the
 * request and both listeners. The static populate then reads wallet JSON from the session under
 * credits1 and credits2, so that data must be stored before it runs. It fills the balance texts
 * and builds the recent list through TransactionAdapter.
 */
package com.sybevan.bazarex.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.listeners.WalletErrorListener;
import app.activity.listeners.WalletRequest;
import app.activity.listeners.WalletResponseListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.activity.session.SessionManager;

import app.util.NetworkUtils;

import com.sybevan.bazarex.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallet extends AppCompatActivity {

    /**
     * Built in onCreate with no title and a transparent window, and shown only on the network
     * path.
     */
    public android.app.Dialog progressDialog;
    public LinearLayout creditsLayout, transactionsLayout, noTransactionsLayout;
    public ImageView logoImage, backButton;
    public SessionManager session;
    public RecyclerView transactionList;
    /**
     * Stays "0" unless a signed-in session's first login record yields a retailer_id.
     */
    public String retailerId = "0";

    public TextView titleText, balanceText, pointsWorthText, textFour,
            textSeven, textEight, textNine, secondInfoText, textEleven, textTwelve,
            textThirteen, viewAllButton;

    /**
     * Clears the cache before finishing, then applies the slide_in2/slide_out2 pair to this exit,
     * as opposed to the slide_in1/slide_out1 pair used when opening screens.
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
        setContentView(R.layout.activity_wallet);

        session = new SessionManager(this);

        logoImage = (ImageView) findViewById(R.id.logo);
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the main screen and finishes this one, so back from there does not
                    // return here; any exception is swallowed.
                    Intent intent = new Intent(Wallet.this, MainActivity.class);
                    startActivity(intent);
                    Wallet.this.finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                }
            }
        });

        backButton = (ImageView) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the on-screen back arrow through the same cache clear and exit
                    // animation as the system back key.
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        });

        progressDialog = new android.app.Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progressbar);
        // Neither the back key nor an outside tap closes it, so it stays up until code calls
        // dismiss.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        creditsLayout = (LinearLayout) findViewById(R.id.lay_credits);
        transactionsLayout = (LinearLayout) findViewById(R.id.lay_trans);
        noTransactionsLayout = (LinearLayout) findViewById(R.id.lay_notrans);

        titleText = (TextView) findViewById(R.id.tv1);
        balanceText = (TextView) findViewById(R.id.tv2);
        pointsWorthText = (TextView) findViewById(R.id.tv3);
        textFour = (TextView) findViewById(R.id.tv4);
        textSeven = (TextView) findViewById(R.id.tv7);
        textEight = (TextView) findViewById(R.id.tv8);
        textNine = (TextView) findViewById(R.id.tv9);
        secondInfoText = (TextView) findViewById(R.id.tv10);
        textEleven = (TextView) findViewById(R.id.tv11);
        textTwelve = (TextView) findViewById(R.id.tv12);
        textThirteen = (TextView) findViewById(R.id.tv13);
        viewAllButton = (TextView) findViewById(R.id.tv14);

        transactionList = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter changes don't alter its own size, so it can skip a full
        // relayout.
        transactionList.setHasFixedSize(true);
        // false keeps rows in list order rather than reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        transactionList.setLayoutManager(layoutManager);

        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            // The stored login value is a JSON array of login records, and only the first record's
            // retailer_id is used; a parse failure or missing key is swallowed and retailerId
            // keeps "0".
            String userLogin = user.get("login");
            Gson gson = new Gson();
            ArrayList<HashMap<String, String>> login = gson.fromJson(userLogin, ArrayList.class);
            JSONArray loginArray = new JSONArray(login);
            try {
                JSONObject loginObj = loginArray.getJSONObject(0);
                retailerId = loginObj.getString("retailer_id");
            } catch (Exception e) {
            }
        }

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the full history without finishing this screen, so back returns here.
                    Intent intent = new Intent(Wallet.this, WalletTransaction.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                }
            }
        });

        // Signed out or offline: shows a zero balance with the default texts and the
        // no-transactions panel, and sends no request.
        if (!session.isLoggedIn() || !NetworkUtils.isNetworkAvailable(this)) {
            balanceText.setText(getString(R.string.zero));
            pointsWorthText.setText(getString(R.string.wallettext1));
            secondInfoText.setText(getString(R.string.wallettext2));
            noTransactionsLayout.setVisibility(View.VISIBLE);
            transactionsLayout.setVisibility(View.GONE);
        } else {
            if (!progressDialog.isShowing() && progressDialog != null) {
                progressDialog.show();
            }

            // The endpoint comes from the url_wallet string resource; the request and both
            // listeners receive this activity.
            Request walletRequest = new WalletRequest(Wallet.this, Request.Method.POST,
                    getResources().getString(R.string.url_wallet), new WalletResponseListener(Wallet.this),
                    new WalletErrorListener(Wallet.this));

            RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
            // Turns off Volley's response cache so each visit fetches a fresh balance rather than
            // a stored reply.
            walletRequest.setShouldCache(false);
            requestQueue.add(walletRequest);
        }
    }

    /**
     * Static and given the activity explicitly, so any holder of a Wallet reference can refresh
     * the screen; it touches views, so it must run on the main thread.
     */
    public static void populate(Wallet activity) {
        Gson gson = new Gson();
        HashMap<String, String> wallet = activity.session.getWalletDetails();

        String credits1 = wallet.get("credits1");
        String credits2 = wallet.get("credits2");

        // Gson returns null for an absent key, which the checks below treat as empty. Untyped
        // parsing turns JSON numbers into doubles, so a numeric 150 would reach the screen as
        // 150.0.
        ArrayList<HashMap<String, String>> walletData = gson.fromJson(credits1, ArrayList.class);
        ArrayList<HashMap<String, String>> resultData = gson.fromJson(credits2, ArrayList.class);
        ArrayList<HashMap<String, String>> transactionData = new ArrayList<>();

        // No wallet record gives the same defaults as the offline path.
        if (walletData == null || walletData.isEmpty()) {
            activity.balanceText.setText(activity.getString(R.string.zero));
            activity.pointsWorthText.setText(activity.getString(R.string.wallettext1));
            activity.secondInfoText.setText(activity.getString(R.string.wallettext2));
        } else {
            try {
                // Only the first record is read, and its wallet_current_amount fills both the
                // balance and the sentence; for example, 250 gives "Your total points are worth
                // ₹250". A missing key throws and leaves the texts unchanged.
                JSONArray walletArray = new JSONArray(walletData);
                JSONObject walletObj = walletArray.getJSONObject(0);
                String agCurrentAmount = walletObj.getString("wallet_current_amount");
                activity.balanceText.setText(agCurrentAmount);
                String infoText = "Your total points are worth ₹" + agCurrentAmount;
                activity.pointsWorthText.setText(infoText);
                activity.secondInfoText.setText(activity.getString(R.string.wallettext2));
            } catch (Exception e) {
            }
        }

        if (resultData == null || resultData.isEmpty()) {
            activity.noTransactionsLayout.setVisibility(View.VISIBLE);
            activity.transactionsLayout.setVisibility(View.GONE);
        } else {
            // Caps the rows read at five: 3 entries give count 3, and 9 entries give count 5.
            int count = resultData.size();
            if (count > 4) {
                count = 5;
            }
            // An entry missing any of the five keys throws and is skipped. The other rows are
            // still shown.
            for (int j = 0; j < count; j++) {
                try {
                    // Rebuilt on every pass. JSONArray wraps each map as a JSONObject, and
                    // getString returns non-string values as their text.
                    JSONArray resultArray = new JSONArray(resultData);
                    JSONObject resultObj = resultArray.getJSONObject(j);
                    String custRetId = resultObj.getString("cust_ret_id");
                    String currentAmount = resultObj.getString("current_amount");
                    String previousAmount = resultObj.getString("previous_amount");
                    String creditedDate = resultObj.getString("credited_date");
                    String creditOrDebit = resultObj.getString("credit_or_debit");

                    HashMap<String, String> entry = new HashMap<>();
                    entry.put("cust_ret_id", custRetId);
                    entry.put("current_amount", currentAmount);
                    entry.put("previous_amount", previousAmount);
                    entry.put("credited_date", creditedDate);
                    entry.put("credit_or_debit", creditOrDebit);

                    transactionData.add(entry);
                } catch (Exception e) {
                }
            }
        }

        // This list is empty when every entry read failed, which falls back to the
        // no-transactions state.
        if (!transactionData.isEmpty()) {
            // Judged from the raw list, not from the rows that parsed: 9 entries show the link and
            // 4 hide it.
            if (resultData != null && resultData.size() > 4) {
                activity.viewAllButton.setVisibility(View.VISIBLE);
            } else {
                activity.viewAllButton.setVisibility(View.GONE);
            }
            activity.noTransactionsLayout.setVisibility(View.GONE);
            activity.transactionsLayout.setVisibility(View.VISIBLE);
            // The adapter is an inner class, so it needs the outer activity, hence activity.new;
            // each run of populate replaces any earlier adapter.
            TransactionAdapter transactionAdapter = activity.new TransactionAdapter(activity, transactionData);
            activity.transactionList.setAdapter(transactionAdapter);
            transactionAdapter.notifyDataSetChanged();
        } else {
            activity.noTransactionsLayout.setVisibility(View.VISIBLE);
            activity.transactionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each parsed entry as one row of type, date and signed amount. It keeps the list it
     * is given, so later changes to that list appear only after a notify.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        public ArrayList<HashMap<String, String>> transactions;

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public TextView typeText, dateText, amountText;

            public TransactionViewHolder(View rowView) {
                super(rowView);
                typeText = (TextView) rowView.findViewById(R.id.ttv1);
                dateText = (TextView) rowView.findViewById(R.id.ttv2);
                amountText = (TextView) rowView.findViewById(R.id.ttv3);
            }
        }

        public TransactionAdapter(Context context, ArrayList<HashMap<String, String>> transactions) {
            this.transactions = transactions;
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.list_transaction, parent, false);
            TransactionViewHolder viewHolder = new TransactionViewHolder(row);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int position) {
            TransactionViewHolder viewHolder = holder;

            String currentAmount = transactions.get(position).get("current_amount");
            String creditedDate = transactions.get(position).get("credited_date");
            String creditOrDebit = transactions.get(position).get("credit_or_debit");

            // Only the exact lowercase "debit" counts as a debit, and credit, null or any other
            // value gets a plus. For example, debit with 50 shows "-50" in red, and credit with 50
            // shows "+50" in green.
            String displayAmount = creditOrDebit != null && creditOrDebit.equals("debit")
                    ? "-" + currentAmount
                    : "+" + currentAmount;

            int amountColor = creditOrDebit != null && creditOrDebit.equals("debit")
                    ? ContextCompat.getColor(Wallet.this, R.color.red)
                    : ContextCompat.getColor(Wallet.this, R.color.green);
            viewHolder.amountText.setTextColor(amountColor);

            // A null type is passed through as null, which leaves the text view empty.
            String displayType = creditOrDebit != null ? creditOrDebit.toUpperCase() : creditOrDebit;
            viewHolder.typeText.setText(displayType);
            viewHolder.amountText.setText(displayAmount);

            // Converts "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yyyy hh:mm a" with English month names. An
            // empty value or a parse failure leaves the raw string on screen.
            try {
                // The parse side also uses English, so the AM/PM marker and digits don't follow
                // the device language.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                if (creditedDate != null && creditedDate.length() > 0) {
                    Date date = inputFormat.parse(creditedDate);
                    if (date != null) {
                        creditedDate = outputFormat.format(date);
                    }
                }
            } catch (Exception e) {
            }

            viewHolder.dateText.setText(creditedDate);
        }
    }
}
