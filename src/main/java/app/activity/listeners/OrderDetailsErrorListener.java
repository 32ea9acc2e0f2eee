/*
 * On a failed order-details request it only dismisses the OrderDetails progress dialog if it is
 * showing; no message appears and the item list is left as it was.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.OrderDetails;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class OrderDetailsErrorListener implements Response.ErrorListener {
    public final OrderDetails details;

    public OrderDetailsErrorListener(OrderDetails details) {
        this.details = details;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (details.progressDialog.isShowing()) {
            details.progressDialog.dismiss();
        }
    }
}
