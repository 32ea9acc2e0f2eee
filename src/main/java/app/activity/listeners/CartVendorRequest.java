/*
 * Volley string request that sends only vendor_id, taken from the cart.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.Cart;

import java.util.HashMap;
import java.util.Map;

public class CartVendorRequest extends StringRequest {
    public final Cart cart;

    public CartVendorRequest(Cart cart, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.cart = cart;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("vendor_id", cart.vendorId);
        return hashMap;
    }
}
