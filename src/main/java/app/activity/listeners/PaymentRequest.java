/*
 * Volley string request that sends the fields a payment transaction needs: the order id and amount
 * fixed at construction, the retailer's id, email and mobile read from the PaymentGateway when
 * getParams runs, and constant industry, channel, website and callback values.
 */
package app.activity.listeners;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.PaymentGateway;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequest extends StringRequest {
    public final PaymentGateway gateway;
    public final String orderId;
    public final String amount;

    public PaymentRequest(PaymentGateway gateway, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String orderId, String amount) {
        super(method, url, listener, errorListener);
        this.gateway = gateway;
        this.orderId = orderId;
        this.amount = amount;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The orderId is sent under mid and the retailer id under cust_id; the amount string is
        // passed unchanged, with no formatting or checks here.
        params.put("mid", orderId);
        params.put("cust_id", this.gateway.retailerId);
        params.put("industry_type", "Retail");
        params.put("channel_id", "WAP");
        params.put("amount_to_pay", amount);
        params.put("website", "DEFAULT");
        // The callback address is a constant, so every request names the same callback whatever
        // the gateway holds.
        params.put("callback", "https://securegw.paytm.in/theia/paytmCallback");
        params.put("email", this.gateway.retailerEmail);
        params.put("mobile", this.gateway.retailerMobile);
        // Every parameter, including email and mobile, is written to the log at error level each
        // time getParams() runs.
        Log.e("mid", orderId);
        Log.e("cust_id", this.gateway.retailerId);
        Log.e("industry_type", "Retail");
        Log.e("channel_id", "WAP");
        Log.e("amount_to_pay", amount);
        Log.e("website", "DEFAULT");
        Log.e("callback", "https://securegw.paytm.in/theia/paytmCallback");
        Log.e("email", this.gateway.retailerEmail);
        Log.e("mobile", this.gateway.retailerMobile);
        return params;
    }
}
