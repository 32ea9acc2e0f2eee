/*
 * Handles the add-to-cart tap on a product row. Logged-out users get the login_message dialog,
 * which can open Login. Logged-in users whose type is not "VENDOR" only get a snackbar. For
 * vendors the typed quantity is checked against minQuantity and maxQuantity and, when the network
 * is up, sent through owner.addToCart with owner.title. The quantity field is rewritten either to
 * the amount actually sent or to the limit that was crossed.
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
 * Make the click listener for adding a product to the cart
 */
public class QuantityClickListener implements View.OnClickListener {

    // The adapter holding this quantity cart view
    public final ProductListAdapter owner;
    // The views holder for this adapter
    public final ProductListAdapter.ProductViewHolder2 holder;
    // The min quantity for the product
    public final String minQuantity;
    // The max quantity for the product
    public final String maxQuantity;
    // The product id for the product
    public final String productId;
    /**
     * Used only to name the product in the quantity dialogs.
     */
    public final String productName;

    public QuantityClickListener(final ProductListAdapter owner,
                                 final ProductListAdapter.ProductViewHolder2 holder,
                                 final String minQuantity,
                                 final String maxQuantity,
                                 final String productId,
                                 final String productName) {
        this.owner = owner;
        this.holder = holder;
        this.minQuantity = minQuantity;
        this.maxQuantity = maxQuantity;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        // Any exception in the whole flow, including a null user type, ends the click with the
        // generic error snackbar.
        try {
            if (owner.session.isLoggedIn()) {

                if (owner.session.getUserType().equals("VENDOR")) {

                    String quantity = holder.qtyInput.getText().toString().trim();

                    // An empty field or an exact "0" falls back to minQuantity, so a blank entry
                    // adds the minimum pack.
                    if (quantity.length() == 0 || quantity.equals("0")) {
                        quantity = minQuantity;
                    }

                    int quantityInt = Integer.parseInt(quantity);
                    // Rounds down to a multiple of minQuantity. With min 6, 20 becomes 18, and 4
                    // becomes 0, which then fails the check below. A minQuantity of "0" throws
                    // ArithmeticException here and non-numeric input throws NumberFormatException;
                    // the outer catch reports both.
                    quantityInt -= quantityInt % Integer.parseInt(minQuantity);

                    // With min 6, an input of 4 rounds to 0 and fails here. The dialog gets mode 2
                    // with the minimum, and the field is reset to "6".
                    if (quantityInt < Integer.parseInt(minQuantity)) {
                        ProductListAdapter.showQuantityDialog(owner, 2, minQuantity, productName);
                        holder.qtyInput.setText(minQuantity);
                        return;
                    }

                    // The upper bound is checked after rounding. With min 6 and max 50, an input
                    // of 55 rounds to 54 and fails. The dialog gets mode 1, and the field is set
                    // to "50" as is.
                    if (quantityInt > Integer.parseInt(maxQuantity)) {
                        ProductListAdapter.showQuantityDialog(owner, 1, maxQuantity, productName);
                        holder.qtyInput.setText(maxQuantity);
                        return;
                    }

                    // The field is rewritten only when online. Offline, it keeps what was typed
                    // and nothing is sent.
                    if (NetworkUtils.isNetworkAvailable(owner.context)) {
                        holder.qtyInput.setText(String.valueOf(quantityInt));
                        owner.addToCart(productId, owner.title, String.valueOf(quantityInt));
                    } else {
                        Snackbar snackbar = Snackbar.make(owner.layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                } else {
                    Snackbar snackbar = Snackbar.make(owner.layout, "Pleae Enable B2B Mode", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }

            } else {
                // The dialog can be cancelled with back but not by a touch outside it.
                final Dialog dialog = new Dialog(owner.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.login_message);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);

                TextView loginView = dialog.findViewById(R.id.login);
                TextView cancelView = dialog.findViewById(R.id.cancel);

                loginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            dialog.dismiss();
                            // The dialog is dismissed before Login is started. Any failure here,
                            // including the Activity cast for the transition, is ignored.
                            owner.context.startActivity(new Intent(owner.context, Login.class));
                            ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } catch (Exception ex) {

                        }
                    }
                });

                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                });

                dialog.show();

            }

        } catch (Exception ex) {
            // Covers parse errors, a zero minQuantity, a null session value and failures in
            // addToCart alike, all with this one message.
            Snackbar snackbar = Snackbar.make(owner.layout, "Something went wrong!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

    }
}
