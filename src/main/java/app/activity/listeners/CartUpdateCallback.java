/*
 * Handles the server reply to a cart quantity change. Any JSON "Response" value containing
 * "Success" counts as accepted; the input then shows the new quantity, the updated item is stored
 * at its index, the adapter is refreshed, totals are recomputed and the cart is reloaded. Every
 * other outcome, including an empty reply or unparsable JSON, restores the old quantity and shows
 * a "Something went wrong!" snackbar.
 */
package app.activity.listeners;

import android.widget.EditText;

import com.android.volley.Response;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import org.json.JSONObject;

public class CartUpdateCallback implements Response.Listener<String> {
    public final Cart cart;
    public final int index;
    public final HashMap item;
    public final EditText input;
    public final String quantity;
    public final String oldQuantity;

    public CartUpdateCallback(Cart cart, EditText input, String quantity, int index, HashMap item, String oldQuantity) {
        this.cart = cart;
        this.input = input;
        this.quantity = quantity;
        this.index = index;
        this.item = item;
        this.oldQuantity = oldQuantity;
    }

    @Override
    public void onResponse(String response) {
        // The dialog is closed first, so it is gone whichever branch follows.
        if (cart.progressDialog.isShowing()){
            cart.progressDialog.dismiss();
        }
        if (response != null && response.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("Response").contains("Success")) {
                    input.setText(quantity);
                    Snackbar snackbar = Snackbar.make(cart.layoutPage, "Cart Updated", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    // cartItems is changed and the adapter notified before Cart.updateTotals and
                    // loadCart, so both run after the local item has been replaced.
                    cart.cartItems.set(index, item);
                    cart.cartAdapter.notifyDataSetChanged();
                    Cart.updateTotals(cart);
                    cart.loadCart();
                    return;
                }
                input.setText(oldQuantity);
                Snackbar snackbar2 = Snackbar.make(cart.layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                snackbar2.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar2.show();
            } catch (Exception ignored) {
                input.setText(oldQuantity);
                Snackbar snackbar2 = Snackbar.make(cart.layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
                snackbar2.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar2.show();
            }
        } else {
            input.setText(oldQuantity);
            Snackbar snackbar2 = Snackbar.make(cart.layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
            snackbar2.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar2.show();
        }
    }
}
