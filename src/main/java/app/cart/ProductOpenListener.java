/*
 * Opens the ProductDetails screen for one product when its view is tapped, passing productId and
 * productName as intent extras and using the slide_in1 and slide_out1 transition. It launches
 * through the owning ProductListAdapter's context, which has to be an Activity for the transition
 * cast. Any exception is swallowed. If the cast fails, the activity has already been started and
 * only the transition is skipped.
 */
package app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ProductDetails;

public class ProductOpenListener implements View.OnClickListener {

    public final ProductListAdapter owner;
    // The product id for the product
    public final String productId;
    // The product name for the product
    public final String productName;

    public ProductOpenListener(ProductListAdapter owner, String productId, String productName) {
        this.owner = owner;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public void onClick(View view) {

        try {
            Intent open = new Intent(owner.context, ProductDetails.class);
            open.putExtra("productId", productId);
            open.putExtra("productName", productName);
            owner.context.startActivity(open);

            ((Activity)owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception ex) {

        }

    }

}
