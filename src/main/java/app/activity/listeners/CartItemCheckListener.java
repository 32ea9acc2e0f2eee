/*
 * Keeps the cart's list of selected product ids in step with one row's checkbox, then sets the
 * select-all checkbox and flag to match.
 */
package app.activity.listeners;

import android.widget.CompoundButton;

import com.sybevan.bazarex.activities.Cart;

import java.util.ArrayList;

public class CartItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Cart.CartAdapter cartRow;
    public final String productId;

    public CartItemCheckListener(Cart.CartAdapter cartRow, String productId) {
        this.cartRow = cartRow;
        this.productId = productId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ArrayList<String> selectedIds = cartRow.cart.selectedItemIds;
        if (!isChecked) {
            selectedIds.remove(productId);
        } else if (!selectedIds.contains(productId)) {
            cartRow.cart.selectedItemIds.add(productId);
        }
        boolean value = cartRow.cart.selectedItemIds.size() == cartRow.items.size();
        cartRow.cart.chSelect.setChecked(value);
        cartRow.cart.selectAll = value;
    }
}
