package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.activities.Cart;

public class CartLongClickListener implements View.OnLongClickListener {
    public final Cart.CartAdapter cartRow;

    public CartLongClickListener(Cart.CartAdapter cartRow) {
        this.cartRow = cartRow;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the first long press shows the selection layout and calls notifier.b().
        if (cartRow.cart.selectLayout.getVisibility() == View.GONE) {
            cartRow.cart.selectLayout.setVisibility(View.VISIBLE);
            cartRow.notifier.b();
        }
        // Returning false leaves the press unconsumed.
        return false;
    }
}
