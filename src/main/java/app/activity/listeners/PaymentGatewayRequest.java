package app.activity.listeners;

import com.sybevan.bazarex.activities.PaymentGateway;

import java.util.HashMap;
import java.util.Map;

public class PaymentGatewayRequest extends c.b.b.v.h_2 {
    public final PaymentGateway gateway;
    public PaymentGatewayRequest(PaymentGateway gateway,int method, String url, c.b.b.p.b_2 listener, c.b.b.p.a_2 errorListener)
    {
        super(method, url, listener, errorListener);
        this.gateway = gateway;
    }
    @Override
    public Map<String, String> g()
    {
        // Fixed values mark a cash order. Only vendor_id and credit_used vary, both read from the
        // gateway each time g() runs.
        Map<String, String> params = new HashMap<>();
        params.put("vendor_id",this.gateway.retailerId);
        params.put("pay_type","cash");
        params.put("credit_used", this.gateway.creditUsed);
        params.put("o_frm","1");
        params.put("gateway_type","0");
        return params;
    }
}
