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
        // Only the first long press shows the selection layout and calls notifyDataSetChanged().
        if (cartRow.cart.laySelect.getVisibility() == View.GONE) {
            cartRow.cart.laySelect.setVisibility(View.VISIBLE);
            cartRow.notifyDataSetChanged();
        }
        // Returning true consumes the press, so the row click does not also open the product.
        return true;
    }
}
