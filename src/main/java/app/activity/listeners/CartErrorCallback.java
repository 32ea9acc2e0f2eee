/*
 * Handles a failed cart quantity update. It closes the progress dialog, puts the quantity held
 * before the edit back into the input and shows a "Something went wrong!" snackbar on the cart
 * layout.
 */
package app.activity.listeners;

import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.google.android.material.snackbar.Snackbar;

public class CartErrorCallback implements Response.ErrorListener {
    public final Cart cart;
    public final EditText input;
    public final String oldQuantity;

    public CartErrorCallback(Cart cart, EditText input, String oldQuantity) {
        this.cart = cart;
        this.input = input;
        this.oldQuantity = oldQuantity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The isShowing check keeps dismiss from running on a dialog that is already closed.
        if (cart.progressDialog.isShowing()){
            cart.progressDialog.dismiss();
        }
        input.setText(oldQuantity);
        Snackbar snackbar = Snackbar.make(cart.layoutPage, "Something went wrong!", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
