/*
 * Click listener that starts ProductDetails for one product, passing its id and name as the string
 * extras "productId" and "productName", then applies the slide transition through the adapter's
 * context.
 */
package app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ProductDetails;

/**
 * Opens the product details screen for one product, with its id and name as extras.
 */
public class HomeOpenProductListener implements View.OnClickListener {
    /**
     * The adapter is kept only for its context, which is read at click time rather than at
     * construction.
     */
    private final HomeProductAdapter adapter;
    private final String productId;
    private final String productName;

    public HomeOpenProductListener(HomeProductAdapter adapter, String productId, String productName) {
        this.adapter = adapter;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        // Any exception from building or starting the intent is swallowed, so a failed tap simply
        // does nothing.
        try {
            Intent i = new Intent(adapter.context, ProductDetails.class);
            i.putExtra("productId", productId);
            i.putExtra("productName", productName);
            // If the context is not an Activity, the cast below fails after this start, so only
            // the slide transition is skipped.
            adapter.context.startActivity(i);
            ((Activity) adapter.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception ignored) {

        }
    }
}
