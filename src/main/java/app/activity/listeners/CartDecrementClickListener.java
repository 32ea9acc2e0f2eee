/*
 * Handles a tap on a cart row's minus control. After a network check, it steps the row's quantity
 * down and passes the new and old quantities to Cart.updateCartItem. It also passes the full
 * product record as request parameters. Every product value is copied into a final field when the
 * listener is built, so a tap always sends the values from the last bind, not fresher data.
 */
package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.google.android.material.snackbar.Snackbar;
import app.util.NetworkUtils;

import java.util.HashMap;

/**
 * Lowers the cart quantity by minimumQuantity per click, and never below minimumQuantity.
 */
public class CartDecrementClickListener implements View.OnClickListener {

    /**
     * The adapter supplies the context for the network check, and the Cart screen that owns both
     * the update call and the snackbar layout.
     */
    public final Cart.CartAdapter cartRow;
    /**
     * The holder whose etQty field is reset and read on each tap, then handed to the update call
     * so that call can work on the field.
     */
    public final Cart.CartAdapter.CartViewHolder holder;
    /**
     * The quantity text as bound. Each tap starts from this fixed text, so repeated taps before
     * the row rebinds all compute and send the same reduced value.
     */
    public final String initialQuantity;
    public final long minimumQuantity;
    public final String productNameEn;
    public final String categoryName;
    public final String cost;
    public final String stockQty;
    public final String moq;
    public final String productImageMain;
    public final String productId;
    public final String productGst;
    public final String productSkuAutogen;
    public final String sku;
    public final String b2bSlab1Qty;
    public final String b2bSlab1Price;
    public final String b2bSlab2Qty;
    public final String b2bSlab2Price;
    public final String qtyDummy;
    public final String isSellerProduct;
    /**
     * The adapter position, passed to Cart.updateCartItem together with the edit field.
     */
    public final int position;

    /**
     * The constructor only stores its arguments. Every string goes into the request map unchanged.
     */
    public CartDecrementClickListener(Cart.CartAdapter cartRow, Cart.CartAdapter.CartViewHolder holder, String initialQuantity, long minimumQuantity, String productNameEn, String categoryName, String cost, String stockQty, String moq, String productImageMain, String productId, String productGst, String productSkuAutogen, String sku, String b2bSlab1Qty, String b2bSlab1Price, String b2bSlab2Qty, String b2bSlab2Price, String qtyDummy, String isSellerProduct, int position) {
        this.cartRow = cartRow;
        this.holder = holder;
        this.initialQuantity = initialQuantity;
        this.minimumQuantity = minimumQuantity;
        this.productNameEn = productNameEn;
        this.categoryName = categoryName;
        this.cost = cost;
        this.stockQty = stockQty;
        this.moq = moq;
        this.productImageMain = productImageMain;
        this.productId = productId;
        this.productGst = productGst;
        this.productSkuAutogen = productSkuAutogen;
        this.sku = sku;
        this.b2bSlab1Qty = b2bSlab1Qty;
        this.b2bSlab1Price = b2bSlab1Price;
        this.b2bSlab2Qty = b2bSlab2Qty;
        this.b2bSlab2Price = b2bSlab2Price;
        this.qtyDummy = qtyDummy;
        this.isSellerProduct = isSellerProduct;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any exception, including one thrown inside Cart.updateCartItem, is swallowed, so a
        // failed tap shows no message.
        try {
            // When the network check fails, only the no-connection snackbar is shown and nothing is sent.
            if (NetworkUtils.isNetworkAvailable(cartRow.context)) {
                // The field is reset to initialQuantity first. Any unsaved typed value is dropped,
                // and the step always starts from the bound quantity.
                holder.etQty.setText(initialQuantity);
                // A non-numeric initialQuantity throws here, and the click does nothing.
                long currentQuantity = Long.parseLong(holder.etQty.getText().toString());
                long reducedQuantity = currentQuantity - minimumQuantity;
                // For example, with minimum 5, 15 becomes 10 and is sent. 8 would become 3, which
                // is below 5, so nothing is sent.
                if (reducedQuantity >= minimumQuantity) {
                    // A HashMap accepts null values, so a product field that was null at bind time
                    // is put as null rather than skipped.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("product_name_en", productNameEn);
                    params.put("category_name", categoryName);
                    params.put("cost", cost);
                    params.put("stock_qty", stockQty);
                    params.put("moq", moq);
                    params.put("product_image_main", productImageMain);
                    params.put("product_id", productId);
                    params.put("product_gst", productGst);
                    params.put("product_sku_autogen", productSkuAutogen);
                    params.put("sku", sku);
                    params.put("b2b_slab_1_qty", b2bSlab1Qty);
                    params.put("b2b_slab_1_price", b2bSlab1Price);
                    params.put("b2b_slab_2_qty", b2bSlab2Qty);
                    params.put("b2b_slab_2_price", b2bSlab2Price);
                    params.put("qty_dummy", qtyDummy);
                    params.put("is_seller_product", isSellerProduct);
                    // This is the only value in the map that the tap computes. All the others are
                    // copied from the captured fields.
                    params.put("cart_item_quantity", String.valueOf(reducedQuantity));
                    // The old quantity is passed along with the new one, together with the edit
                    // field and row position.
                    Cart.updateCartItem(cartRow.cart, productId, String.valueOf(reducedQuantity), String.valueOf(currentQuantity), holder.etQty, position, params);
                }
            } else {
                // The message is attached to the Cart screen's layoutPage, not to the row.
                Snackbar snackbar = Snackbar.make(cartRow.cart.layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();

            }
        } catch (Exception ignored) {
        }
    }
}
