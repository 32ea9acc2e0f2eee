package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.activities.Cart;

import org.json.JSONObject;

public class WalletBalanceCallback implements c.b.b.p.b_2 {
    public final Cart cart;

    public WalletBalanceCallback(Cart cart) {
        this.cart = cart;
    }

    @Override
    public void a(Object o) {
        String str = (String) o;
        if (str != null && str.length() > 0) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                // An exact case-insensitive match, unlike the contains checks in other callbacks.
                if (jSONObject.getString("Response").equalsIgnoreCase("Success")) {
                    String string = jSONObject.getJSONArray("Result").getJSONObject(0).getString("wallet_current_amount");
                    // The balance shows only when it is non-empty, not the literal "0", and the
                    // cart has items. An empty Result array throws and ends in the hidden state.
                    if (string.length() > 0 && !string.equalsIgnoreCase("0") && !cart.cartItems.isEmpty()) {
                        cart.creditAmount = string;
                        cart.creditText.setText("Available Balance : ₹" + cart.creditAmount);
                        cart.creditLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // Every path that does not show the balance resets creditAmount to "0" and hides
                // the layout.
                cart.creditAmount = "0";
                cart.creditLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                cart.creditAmount = "0";
                cart.creditLayout.setVisibility(View.GONE);
            }
        } else {
            cart.creditAmount = "0";
            cart.creditLayout.setVisibility(View.GONE);
        }
    }
}
