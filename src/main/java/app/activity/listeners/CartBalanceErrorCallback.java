/*
 * When the wallet balance request fails, this resets the cart credit to "0", hides the credit
 * layout and unticks the credit box, the same state WalletBalanceCallback falls back to.
 */
package app.activity.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.sybevan.bazarex.activities.Cart;

public class CartBalanceErrorCallback implements Response.ErrorListener {
    public final Cart cart;

    public CartBalanceErrorCallback(Cart cart) {
        this.cart = cart;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.cart.creditAmount = "0";
        this.cart.layCredit.setVisibility(View.GONE);
        this.cart.chCredit.setChecked(false);
    }
}
