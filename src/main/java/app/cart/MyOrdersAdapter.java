/*
 * Shows a user's past orders in a RecyclerView, one string map per row, keyed by names such as
 * o_number, payment and total. onCreateViewHolder inflates single_my_orders_item through
 * WindowHelper, and the holder caches five views. onBindViewHolder reads the fields at the
 * position, shows number, payment and date, and computes a displayed total from the tax fields. It
 * also attaches a MyOrderClickListener that gets this adapter and every field read.
 * getItemViewType returns the position, so every row has its own view type and a recycled holder
 * only comes back for the same position.
 */
package app.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.R;

import app.common.ui.window.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyOrdersHolder> {
    public Context context;
    /**
     * Each map is one order. The constructor stores the caller's list itself rather than a copy,
     * so changes to it show up only after the usual notify calls.
     */
    public ArrayList<HashMap<String, String>>orderLists;

    public MyOrdersAdapter(ArrayList<HashMap<String, String>> orderLists, Context context) {
        this.orderLists = orderLists;
        this.context = context;
    }

    @Override
    public MyOrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = WindowHelper.inflate(parent,R.layout.single_my_orders_item,parent,false);
        return new MyOrdersHolder(v);
    }

    @Override
    public void onBindViewHolder(MyOrdersHolder holder, int position) {

        /**First fetch all the item from array list*/
        final String id = orderLists.get(position).get("o_id");
        final String number = orderLists.get(position).get("o_number");
        final String date =orderLists.get(position).get("o_date");
        final String method = orderLists.get(position).get("payment");
        final String orderTotal =orderLists.get(position).get("total");
        final String discount =orderLists.get(position).get("discount");
        final String taxable =orderLists.get(position).get("taxable");
        final String gst =orderLists.get(position).get("gst");
        final String igst =orderLists.get(position).get("igst");
        final String type = orderLists.get(position).get("o_b2b_b2c");
        final String cess = orderLists.get(position).get("cess_amount");
        final String cessName = orderLists.get(position).get("cess_name");
        final String trackingStatus = orderLists.get(position).get("tracking_status");
        final String trackingStatusName = orderLists.get(position).get("tracking_status_name");

        // Credit and freight are read separately from the other fields. They are passed to the
        // click listener too, and freight also feeds the total below.
        final String credit = orderLists.get(position).get("o_credit");
        final String freight = orderLists.get(position).get("o_freight");

        /**Now map the data into the views*/
        holder.orderLayout.setOnClickListener(new MyOrderClickListener(
                this, id, number, date, method, orderTotal, discount, taxable, gst,
                igst, type, cess, cessName, trackingStatus, trackingStatusName, credit, freight
        ));

        // Shown with a leading hash, so an o_number of 1042 reads "#1042".
        String orderText = "#"+number;
        holder.orderIdView.setText(orderText);

        holder.paymentView.setText(method);

        holder.orderDateView.setText(date);

        // Freight counts as 0.00 when it is missing or empty. Any other non-numeric text makes
        // parseDouble throw, and nothing in this method catches it.
        double orderFreight = 0.00;
        if (freight != null && freight.length() > 0) {
            orderFreight = Double.parseDouble(freight);
        }

        // The total depends on o_b2b_b2c. "b2b" sums taxable, gst and freight, and "b2c" adds cess
        // as well. Any other type, or a missing or empty field, leaves orderTotalView untouched
        // for this bind, so it keeps its earlier text.
        if (type != null && type.equals("b2b")) {

            if (taxable != null && taxable.length() > 0 && gst != null && gst.length() > 0) {

                double totalTaxable = Double.parseDouble(taxable);
                double totalGst = Double.parseDouble(gst);

                // Taxable 100, gst 18 and freight 20 give 138.0, shown as "138.00" after the rupee
                // string.
                double subTotal = totalTaxable + totalGst + orderFreight;

                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale,
                // and %.2f rounds to two places.
                String drText = context.getResources().getString(R.string.rupee)+ String.format(Locale.ENGLISH,"%.2f",subTotal);
                holder.orderTotalView.setText(drText);
            }
        }
        else if (type != null && type.equals("b2c")) {

            if (taxable != null && taxable.length() > 0 && gst != null && gst.length() > 0
                    && cess != null && cess.length() > 0) {

                double totalTaxable = Double.parseDouble(taxable);
                double totalGst = Double.parseDouble(gst);
                double totalCess = Double.parseDouble(cess);

                // Taxable 100, gst 18, cess 2 and no freight give 120.0, shown as "120.00".
                double subTotal = totalTaxable + totalGst + totalCess + orderFreight;

                String drText = context.getResources().getString(R.string.rupee)+ String.format(Locale.ENGLISH,"%.2f",subTotal);
                holder.orderTotalView.setText(drText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView keeps a separate holder pool per row
        // instead of sharing holders between rows.
        return position;
    }

    /**
     * Holds the five views looked up once in single_my_orders_item, so binding does no further
     * findViewById calls.
     */
    public static class MyOrdersHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout orderLayout;
        public TextView orderIdView;
        public TextView paymentView;
        public TextView orderDateView;
        public TextView orderTotalView;

        public MyOrdersHolder(@NonNull View itemView) {
            super(itemView);
            orderLayout=itemView.findViewById(R.id.orders_single_item);
            orderIdView=itemView.findViewById(R.id.order_unique_id);
            paymentView=itemView.findViewById(R.id.cash_or_credit_tv);
            orderDateView=itemView.findViewById(R.id.order_date);
            orderTotalView=itemView.findViewById(R.id.order_total);
        }
    }
}
