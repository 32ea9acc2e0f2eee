/*
 * Applies a quantity typed into a cart row once the keyboard's Done action fires. The entry is
 * rounded down to a multiple of the step and checked against zero and the maximum. It is sent
 * through Cart.updateCartItem only when it differs from the row's bound quantity. Every rejected
 * or unchanged entry restores initialQuantity in the field, and the soft keyboard is hidden in
 * each Done case.
 */
package app.activity.listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public class CartQuantityEditorListener implements TextView.OnEditorActionListener {
    public final Cart.CartAdapter cartRow;
    public final Cart.CartAdapter.CartViewHolder holder;
    /**
     * Divisor for rounding; entries are cut down to a multiple of it.
     */
    public final long stepSize;
    public final String initialQuantity;
    public final long maximumQuantity;
    /**
     * Quantity the row held when bound; an entry that rounds to exactly this sends nothing.
     */
    public final long currentQuantity;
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
    public final int position;
    public final String limitMessage;

    public CartQuantityEditorListener(Cart.CartAdapter cartRow, Cart.CartAdapter.CartViewHolder holder, long stepSize, String initialQuantity, long maximumQuantity, long currentQuantity, String productNameEn, String categoryName, String cost, String stockQty, String moq, String productImageMain, String productId, String productGst, String productSkuAutogen, String sku, String b2bSlab1Qty, String b2bSlab1Price, String b2bSlab2Qty, String b2bSlab2Price, String qtyDummy, String isSellerProduct, int position, String limitMessage) {
        this.cartRow = cartRow;
        this.holder = holder;
        this.stepSize = stepSize;
        this.initialQuantity = initialQuantity;
        this.maximumQuantity = maximumQuantity;
        this.currentQuantity = currentQuantity;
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
        this.limitMessage = limitMessage;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false so the framework handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                String quantity = holder.etQty.getText().toString();
                // An empty or non-numeric entry throws here and falls to the catch block below.
                long newQuantity = Long.parseLong(quantity);
                // For example, with step 6, 20 leaves 2 and becomes 18, while 4 becomes 0 and is
                // rejected. A stepSize of 0 throws here and is handled as an invalid entry.
                long remainder = newQuantity % stepSize;
                long value = newQuantity - remainder;
                // A positive entry smaller than one step rounds to 0 and is treated as invalid
                // rather than sent.
                if (value == 0) {
                    holder.etQty.setText(initialQuantity);
                    Snackbar snackbar = Snackbar.make(cartRow.cart.layoutPage, "Please enter a valid quantity", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                } else if (value <= maximumQuantity) {
                    if (value != currentQuantity) {
                        // The adapter's selectAll flag is set before every update that this path
                        // sends.
                        cartRow.selectAll = true;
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
                        params.put("cart_item_quantity", String.valueOf(value));
                        // initialQuantity, not the parsed entry, is passed as the previous
                        // quantity.
                        Cart.updateCartItem(cartRow.cart, productId, String.valueOf(value), initialQuantity, holder.etQty, position, params);
                    } else {
                        // Rounding can land back on the bound quantity, for example typing 20 when
                        // the row holds 18 with step 6, so the field is reset to show what is
                        // stored.
                        holder.etQty.setText(initialQuantity);
                    }
                } else {
                    // Over the maximum, the field is reset before the alert so the rejected number
                    // does not stay visible.
                    holder.etQty.setText(initialQuantity);
                    Cart.showQuantityAlert(cartRow.cart, 1, limitMessage, productNameEn);
                }
            } catch (Exception e) {
                // Also reached by any exception from updateCartItem or showQuantityAlert, which
                // then shows the invalid-quantity message.
                holder.etQty.setText(initialQuantity);
                Snackbar snackbar = Snackbar.make(cartRow.cart.layoutPage, "Please enter a valid quantity", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            InputMethodManager imm = (InputMethodManager) cartRow.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(holder.etQty.getWindowToken(), 0);
            // Returning true consumes Done, so the default editor action does not also run.
            return true;
        }
        return false;
    }
}
