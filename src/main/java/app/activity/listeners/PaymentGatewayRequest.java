/*
 * Volley string request that sends the PaymentGateway screen's order details as form fields,
 * keeping only a reference to the gateway.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.PaymentGateway;

import java.util.HashMap;
import java.util.Map;

public class PaymentGatewayRequest extends StringRequest {
    public final PaymentGateway gateway;
    /**
     * method, url and both listeners go straight to StringRequest; the listeners receive the reply
     * text or the failure.
     */
    public PaymentGatewayRequest(PaymentGateway gateway,int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.gateway = gateway;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError
    {
        // Fixed values mark a cash order. Only vendor_id and credit_used vary, both read from the
        // gateway each time getParams() runs.
        Map<String, String> params = new HashMap<>();
        params.put("vendor_id",this.gateway.retailerId);
        params.put("pay_type","cash");
        params.put("credit_used", this.gateway.creditUsed);
        params.put("o_frm","1");
        params.put("gateway_type","0");
        return params;
    }
}
