package app.activity.listeners;

import android.widget.EditText;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.google.android.material.snackbar.Snackbar;

public class CartErrorCallback implements c.b.b.p.a_2 {
    public final Cart cart;
    public final EditText input;
    public final String message;

    public CartErrorCallback(Cart cart, EditText input, String quantity) {
        this.cart = cart;
        this.input = input;
        this.message = quantity;
    }

    @Override
    public void a(c.b.b.t volleyError) {
        if (cart.progressDialog.isShowing()){
            cart.progressDialog.dismiss();
        }
        input.setText(message);
        Snackbar snackbar = Snackbar.h(cart.pageLayout, "Something went wrong!", 0);
        (snackbar.c_4).setBackgroundResource(R.color.colorPrimary);
        snackbar.i();
    }
}
