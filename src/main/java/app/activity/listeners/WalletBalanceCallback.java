package app.activity.listeners;

import android.view.View;

import com.android.volley.Response;

import com.sybevan.bazarex.activities.Cart;

import org.json.JSONObject;

public class WalletBalanceCallback implements Response.Listener<String> {
    public final Cart cart;

    public WalletBalanceCallback(Cart cart) {
        this.cart = cart;
    }

    @Override
    public void onResponse(String response) {
        if (response != null && response.length() > 0) {
            try {
                JSONObject json = new JSONObject(response);
                // An exact case-insensitive match, unlike the contains checks in other callbacks.
                if (json.getString("Response").equalsIgnoreCase("Success")) {
                    String balance = json.getJSONArray("Result").getJSONObject(0).getString("wallet_current_amount");
                    // The balance shows only when it is non-empty and not the literal "0". It does not
                    // wait for the cart reply, which may come later. An empty Result array throws and
                    // ends in the hidden state.
                    if (balance.length() > 0 && !balance.equalsIgnoreCase("0")) {
                        cart.creditAmount = balance;
                        cart.tvCredit.setText("Available Balance : ₹" + cart.creditAmount);
                        cart.layCredit.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // Every path that does not show the balance resets creditAmount to "0", hides
                // the layout and unticks the credit box.
                cart.creditAmount = "0";
                cart.layCredit.setVisibility(View.GONE);
                cart.chCredit.setChecked(false);
            } catch (Exception e) {
                cart.creditAmount = "0";
                cart.layCredit.setVisibility(View.GONE);
                cart.chCredit.setChecked(false);
            }
        } else {
            cart.creditAmount = "0";
            cart.layCredit.setVisibility(View.GONE);
            cart.chCredit.setChecked(false);
        }
    }
}
