/*
 * Opens ProductDetails for a cart row, passing the product id and name as "productId" and
 * "productName" extras. The cart activity is finished right after starting it, so Back does not
 * return to the cart, and the slide transition is applied afterwards. Errors are ignored.
 */
package app.activity.listeners;

import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.ProductDetails;

public class OpenProductListener implements View.OnClickListener {
    public final Cart.CartAdapter cartRow;
    public final String productId;
    public final String productName;

    public OpenProductListener(Cart.CartAdapter cartRow, String productId, String productName) {
        this.cartRow = cartRow;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(cartRow.context, ProductDetails.class);
            intent.putExtra("productId", productId);
            intent.putExtra("productName", productName);
            cartRow.cart.startActivity(intent);
            cartRow.cart.finish();
            cartRow.cart.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception ignored) {
        }
    }
}
