/*
 * Click listener for one order row that opens OrderDetails with all of that order's values passed
 * as string extras. It is built with its MyOrdersAdapter, whose context starts the screen and must
 * be an Activity for the slide transition. Every value is fixed at construction, so one listener
 * always opens the same order, whatever later happens to the adapter's data.
 */
package app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.OrderDetails;

public class MyOrderClickListener implements View.OnClickListener {
    public final MyOrdersAdapter owner;
    /**
     * All values travel as Strings under extra keys that differ from these names; for example,
     * type goes under "o_b2b_b2c" and cess under "cess_amount".
     */
    public final String id, number, date, method, orderTotal, discount, taxable, gst, igst, type, cess, cessName, trackingStatus, trackingStatusName, credit, freight;
    /**
     * The arguments are positional and all Strings, so swapping two at a call site still compiles
     * but sends the values under the wrong keys.
     */
    public MyOrderClickListener(MyOrdersAdapter owner, String id, String number, String date, String method, String orderTotal, String discount, String taxable, String gst,
                                String igst, String type, String cess, String cessName, String trackingStatus, String trackingStatusName, String credit, String freight) {
        this.owner = owner;
        this.id = id;
        this.number = number;
        this.date = date;
        this.method = method;
        this.orderTotal = orderTotal;
        this.discount = discount;
        this.taxable = taxable;
        this.gst = gst;
        this.igst = igst;
        this.type = type;
        this.cess = cess;
        this.cessName = cessName;
        this.trackingStatus = trackingStatus;
        this.trackingStatusName = trackingStatusName;
        this.credit = credit;
        this.freight = freight;
    }
    @Override
    public void onClick(View view) {
        // Any exception is swallowed. If the Activity cast fails after the start, the screen still
        // opens, only without the slide transition.
        try {
            Intent i = new Intent(owner.context, OrderDetails.class);
            i.putExtra("o_id", id);
            i.putExtra("o_number", number);
            i.putExtra("o_date", date);
            i.putExtra("payment", method);
            i.putExtra("total", orderTotal);
            i.putExtra("discount", discount);
            i.putExtra("taxable", taxable);
            i.putExtra("gst", gst);
            i.putExtra("igst", igst);
            i.putExtra("o_b2b_b2c", type);
            i.putExtra("cess_amount", cess);
            i.putExtra("cess_name", cessName);
            i.putExtra("tracking_status", trackingStatus);
            i.putExtra("tracking_status_name", trackingStatusName);
            i.putExtra("o_credit", credit);
            i.putExtra("o_freight", freight);
            owner.context.startActivity(i);
            ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception e) { }
    }
}
