/*
 * Lists the full wallet history that the session holds under credits2. onCreate binds the header
 * buttons and the list, then parses that JSON itself without any network call. It copies every
 * entry that has all five fields into a new list and hands that list to WalletTransactionAdapter,
 * which renders rows the same way as the wallet screen. Nothing is fetched here, so the list shows
 * whatever the session held when the screen opened.
 */
package com.sybevan.bazarex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.session.SessionManager;

import com.sybevan.bazarex.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletTransaction extends AppCompatActivity {

    public ImageView logoImage, backButton;
    public SessionManager session;
    public RecyclerView transactionList;

    @Override
    public void onBackPressed() {
        // Clears the cache before finishing, then applies the slide_in2/slide_out2 pair to this
        // exit instead of the forward pair.
        CacheCleaner.clear();
        finish();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);

        session = new SessionManager(this);

        logoImage = (ImageView) findViewById(R.id.logo);
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Returns to the main screen and finishes this one, so back from there does
                    // not return here.
                    Intent intent = new Intent(WalletTransaction.this, MainActivity.class);
                    startActivity(intent);
                    WalletTransaction.this.finish();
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
                    // The on-screen arrow shares the system back key's cache clear and animation.
                    onBackPressed();
                } catch (Exception e) {
                }
            }
        });

        transactionList = (RecyclerView) findViewById(R.id.recyclerView);
        // Adapter changes don't alter the list's own size, so RecyclerView can skip a full
        // relayout.
        transactionList.setHasFixedSize(true);
        // false keeps rows in list order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        transactionList.setLayoutManager(layoutManager);

        // Reads only what is already stored; an absent credits2 makes Gson return null, so the
        // list stays empty.
        HashMap<String, String> wallet = session.getWalletDetails();
        String credits2 = wallet.get("credits2");
        Gson gson = new Gson();
        // Untyped Gson parsing turns JSON numbers into doubles, so a numeric amount of 150 would
        // show as 150.0.
        ArrayList<HashMap<String, String>> resultData = gson.fromJson(credits2, ArrayList.class);
        ArrayList<HashMap<String, String>> transactionData = new ArrayList<>();

        if (resultData == null || resultData.isEmpty()) {
            // no transactions to display
        } else {
            // There is no cap here, unlike the wallet screen's five, so every stored entry is
            // tried.
            int count = resultData.size();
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

        // If every entry failed, no adapter is set and the list stays blank.
        if (!transactionData.isEmpty()) {
            // Set once per onCreate; the adapter keeps this list, so later edits to it appear only
            // after a notify.
            WalletTransactionAdapter walletTransactionAdapter = new WalletTransactionAdapter(WalletTransaction.this, transactionData);
            transactionList.setAdapter(walletTransactionAdapter);
            walletTransactionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row rendering matches the wallet screen's adapter: type, formatted date and signed, coloured
     * amount.
     */
    public class WalletTransactionAdapter extends RecyclerView.Adapter<WalletTransactionAdapter.WalletTransactionViewHolder> {
        public ArrayList<HashMap<String, String>> transactions;

        public class WalletTransactionViewHolder extends RecyclerView.ViewHolder {
            public TextView typeText, dateText, amountText;

            public WalletTransactionViewHolder(View rowView) {
                super(rowView);
                typeText = (TextView) rowView.findViewById(R.id.ttv1);
                dateText = (TextView) rowView.findViewById(R.id.ttv2);
                amountText = (TextView) rowView.findViewById(R.id.ttv3);
            }
        }

        public WalletTransactionAdapter(Context context, ArrayList<HashMap<String, String>> transactions) {
            this.transactions = transactions;
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }

        @Override
        public WalletTransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.list_transaction, parent, false);
            WalletTransactionViewHolder viewHolder = new WalletTransactionViewHolder(row);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(WalletTransactionViewHolder holder, int position) {
            WalletTransactionViewHolder viewHolder = holder;

            String currentAmount = transactions.get(position).get("current_amount");
            String creditedDate = transactions.get(position).get("credited_date");
            String creditOrDebit = transactions.get(position).get("credit_or_debit");

            // Only the exact lowercase "debit" gets a minus; anything else, null included, gets a
            // plus. For example, debit with 75 shows "-75".
            String displayAmount = creditOrDebit != null && creditOrDebit.equals("debit")
                    ? "-" + currentAmount
                    : "+" + currentAmount;

            // Red marks debits and green marks everything else, using the same test as the sign.
            int amountColor = creditOrDebit != null && creditOrDebit.equals("debit")
                    ? ContextCompat.getColor(WalletTransaction.this, R.color.red)
                    : ContextCompat.getColor(WalletTransaction.this, R.color.green);
            viewHolder.amountText.setTextColor(amountColor);

            // A null type is passed through as null, which leaves the text view empty.
            String displayType = creditOrDebit != null ? creditOrDebit.toUpperCase() : creditOrDebit;
            viewHolder.typeText.setText(displayType);
            viewHolder.amountText.setText(displayAmount);

            // Converts "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yyyy hh:mm a" with English month names. An
            // empty value or a parse failure leaves the raw string on screen.
            try {
                // The parse side uses English too, so the AM/PM marker and digits don't follow the
                // device language.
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
