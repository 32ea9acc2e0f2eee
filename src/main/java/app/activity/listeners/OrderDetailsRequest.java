package app.activity.listeners;

import com.sybevan.bazarex.activities.OrderDetails;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailsRequest extends c.b.b.v.h_2 {
    public final OrderDetails details;
    public final String orderId;

    public OrderDetailsRequest(OrderDetails details, int method, String url, c.b.b.p.b_2 listener, c.b.b.p.a_2 errorListener, String orderId) {
        super(method, url, listener, errorListener);
        this.details = details;
        this.orderId = orderId;
    }

    @Override
    public Map<String, String> g() {
        // Sends only order_id. A null orderId would still be put in the map, since HashMap accepts
        // null values.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        return params;
    }
}
