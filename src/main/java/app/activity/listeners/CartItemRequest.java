package app.activity.listeners;

import com.sybevan.bazarex.activities.Cart;

import java.util.HashMap;
import java.util.Map;

public class CartItemRequest extends c.b.b.v.h_2 {
    public final Cart cart;
    public final String itemId;
    public final String quantity;

    public CartItemRequest(Cart cart, int i, String str, c.b.b.p.b_2 responseListener, c.b.b.p.a_2 errorListener, String itemId, String quantity) {
        super(i, str, responseListener, errorListener);
        this.cart = cart;
        this.itemId = itemId;
        this.quantity = quantity;
    }

    @Override
    public Map<String, String> g() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("item_id", itemId);
        hashMap.put("vendor_id", cart.vendorId);
        hashMap.put("qnty", quantity);
        return hashMap;
    }
}
