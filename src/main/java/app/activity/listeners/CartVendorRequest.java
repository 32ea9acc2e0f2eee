package app.activity.listeners;

import com.sybevan.bazarex.activities.Cart;

import java.util.HashMap;
import java.util.Map;

public class CartVendorRequest extends c.b.b.v.h_2 {
    public final Cart cart;

    public CartVendorRequest(Cart cart, int i, String str, c.b.b.p.b_2 responseListener, c.b.b.p.a_2 errorListener) {
        super(i, str, responseListener, errorListener);
        this.cart = cart;
    }

    @Override
    public Map<String, String> g() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("vendor_id", cart.vendorId);
        return hashMap;
    }
}
