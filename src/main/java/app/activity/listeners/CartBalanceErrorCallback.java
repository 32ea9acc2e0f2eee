package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.activities.Cart;

public class CartBalanceErrorCallback implements c.b.b.p.a_2 {
    public final Cart cart;

    public CartBalanceErrorCallback(Cart cart) {
        this.cart = cart;
    }

    @Override
    public void a(c.b.b.t volleyError) {
        this.cart.creditAmount = "0";
        this.cart.creditLayout.setVisibility(View.GONE);
    }
}
