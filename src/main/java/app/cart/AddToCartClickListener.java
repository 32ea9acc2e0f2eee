/*
 * Handles a tap on a product row's add button. Logged-out users get a login prompt, and logged-in
 * users whose type is not VENDOR get a snackbar. For vendors, the typed quantity is checked
 * against the row's minimum and stock before the adapter's addToCart posts it. The listener reads
 * and rewrites the row holder's quantity field, and takes the session, context, root layout and
 * vendor id from the shared adapter it was built with.
 */
package app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Login;
import com.google.android.material.snackbar.Snackbar;

import app.util.NetworkUtils;

/**
 * A new instance is created on every bind in ProductAdapter.onBindViewHolder. The captured minQty
 * and stockQty are that row's already defaulted strings: "1" when moq is missing and "0" when
 * stock is missing.
 */
public class AddToCartClickListener implements View.OnClickListener {

    public final ProductAdapter adapter;
    public final ProductAdapter.ProductViewHolder holder;
    public final String minQty;
    public final String stockQty;
    public final String productId;
    public final String productName;

    @Override
    public void onClick(View v) {
        // A non-numeric quantity, minQty or stockQty makes parseInt throw. The outer catch then
        // ends the click with the list's failure message.
        try {
            if (adapter.session.isLoggedIn()) {
                Snackbar snackbar;
                // This is an exact, case-sensitive match on "VENDOR". Any other user type ends in
                // the B2B snackbar below.
                if (adapter.session.getUserType().equals("VENDOR")) {
                    String qty = holder.qtyEdit.getText().toString().trim();
                    // Only an empty field or a literal "0" falls back to the minimum. Input such
                    // as "00" parses to 0 and then fails the minimum check below.
                    if (qty.length() == 0 || qty.equals("0")) qty = minQty;
                    // Round the quantity down to a multiple of the minimum order quantity
                    int newQty = Integer.parseInt(qty) - (Integer.parseInt(qty) % Integer.parseInt(minQty));
                    // Example with minQty 5 and stockQty 12: typing 3 gives 0, which is below 5,
                    // so the minimum dialog shows and the field is reset to 5. Typing 17 gives 15,
                    // which is above 12, so the stock dialog shows. Typing 13 gives 10, which is
                    // sent. When stockQty is "0", every valid amount exceeds it and the no-stock
                    // message appears. A minQty of "0" makes the modulo throw, and the outer catch
                    // handles it.
                    if (newQty < Integer.parseInt(minQty)) {
                        ProductAdapter.showQuantityDialog(adapter, 2, minQty, productName);
                        holder.qtyEdit.setText(minQty);
                    } else if (newQty > Integer.parseInt(stockQty)) {
                        // Stock is written back unrounded, so the next tap rounds it down again.
                        // With minQty 5 and stock 12, the field shows 12 and the next tap sends
                        // 10.
                        ProductAdapter.showQuantityDialog(adapter, 1, stockQty, productName);
                        holder.qtyEdit.setText(stockQty);
                    } else {
                        if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                            // The rounded value is written back first, so the field shows exactly
                            // the quantity the request carries.
                            holder.qtyEdit.setText(String.valueOf(newQty));
                            adapter.addToCart(productId, adapter.vendorId, String.valueOf(newQty));
                        } else {
                            snackbar = Snackbar.make(adapter.rootLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                } else {
                    snackbar = Snackbar.make(adapter.rootLayout, "Pleae Enable B2B Mode", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                // The dialog can be dismissed with back but not by touching outside it. Both
                // button listeners capture this local dialog so they can close it.
                Dialog dialog = new Dialog(adapter.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.login_message);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                TextView btnLogin = (TextView) dialog.findViewById(R.id.login);
                TextView btnCancel = (TextView) dialog.findViewById(R.id.cancel);
                btnLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            adapter.context.startActivity(new Intent(adapter.context, Login.class));
                            ((Activity) adapter.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } catch (Exception e) {
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(adapter.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    public AddToCartClickListener(ProductAdapter adapter, ProductAdapter.ProductViewHolder holder, String minQty, String stockQty, String productId, String productName) {
        this.adapter = adapter;
        this.holder = holder;
        this.minQty = minQty;
        this.stockQty = stockQty;
        this.productId = productId;
        this.productName = productName;
    }
}
