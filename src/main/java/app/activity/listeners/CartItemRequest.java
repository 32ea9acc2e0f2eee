/*
 * Volley string request that sends item_id, vendor_id and qnty as form parameters for one cart
 * line.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.Cart;

import java.util.HashMap;
import java.util.Map;

public class CartItemRequest extends StringRequest {
    public final Cart cart;
    public final String itemId;
    public final String quantity;

    public CartItemRequest(Cart cart, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String itemId, String quantity) {
        super(method, url, responseListener, errorListener);
        this.cart = cart;
        this.itemId = itemId;
        this.quantity = quantity;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("item_id", itemId);
        hashMap.put("vendor_id", cart.vendorId);
        hashMap.put("qnty", quantity);
        return hashMap;
    }
}
