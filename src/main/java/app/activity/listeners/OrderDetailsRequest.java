/*
 * Volley string request for one order's details that sends the order id as its only form
 * parameter, under the key order_id.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.OrderDetails;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailsRequest extends StringRequest {
    public final OrderDetails details;
    public final String orderId;

    public OrderDetailsRequest(OrderDetails details, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String orderId) {
        super(method, url, listener, errorListener);
        this.details = details;
        this.orderId = orderId;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // A new map is built on each call, so repeated calls all send the same orderId given at
        // construction.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        return params;
    }
}
