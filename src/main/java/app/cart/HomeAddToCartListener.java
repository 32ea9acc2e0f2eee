/*
 * Handles an add-to-cart tap on a home product row. For a logged-in vendor, the typed amount is
 * normalized against the minimum and maximum order quantities and then sent through
 * adapter.addToCart. A logged-in user in any other mode gets a snackbar instead. A logged-out user
 * gets a login prompt whose buttons either open Login or just close the prompt. An amount that is
 * out of range opens showQuantityDialog and resets the field to the broken limit instead of
 * sending.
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
 * Checks the typed quantity for vendors and adds it to the cart. Users who are not logged in get a
 * login prompt instead.
 */
public class HomeAddToCartListener implements View.OnClickListener {
    private final HomeProductAdapter adapter;
    private final HomeProductAdapter.ProductViewHolder holder;
    /**
     * The minimum order quantity as text. It is both the fallback amount and the multiple that the
     * entry is rounded down to.
     */
    private final String minQty;
    /**
     * The upper limit, checked only after rounding.
     */
    private final String maxQty;
    private final String productId;
    private final String productName;

    /**
     * All values are captured at bind time. Only the typed quantity is read from the holder at the
     * moment of the tap.
     */
    public HomeAddToCartListener(HomeProductAdapter adapter, HomeProductAdapter.ProductViewHolder holder, String minQty, String maxQty, String productId, String productName) {
        this.adapter = adapter;
        this.holder = holder;
        this.minQty = minQty;
        this.maxQty = maxQty;
        this.productId = productId;
        this.productName = productName;
    }

    @Override
    public void onClick(View view) {
        // Any exception shows the add-to-cart failure message. Text that is not a number, or a
        // minimum of "0" in the modulo, ends up here.
        try {
            if (adapter.session.isLoggedIn()) {
                // This check is case-sensitive, while the bind check ignores case.
                if (adapter.session.getUserType().equals("VENDOR")) {
                    // Trimmed so that surrounding spaces don't make parseInt throw.
                    String qty = holder.qtyInput.getText().toString().trim();
                    // Empty or "0" input falls back to the minimum order quantity.
                    if (qty.length() == 0 || qty.equals("0")) {
                        qty = minQty;
                    }
                    // Round down to a multiple of the minimum order quantity
                    qty = (Integer.parseInt(qty) - (Integer.parseInt(qty) % Integer.parseInt(minQty))) + "";
                    // With a minimum of 10, an entry of 25 becomes 20. An entry of 7 becomes 0,
                    // which fails this check and resets the field to 10.
                    if (Integer.parseInt(qty) < Integer.parseInt(minQty)) {
                        // Passes 2 with the minimum here and 1 with the maximum below, along with
                        // the product name.
                        HomeProductAdapter.showQuantityDialog(adapter, 2, minQty, productName);
                        holder.qtyInput.setText(minQty);
                        return;
                    } else if (Integer.parseInt(qty) > Integer.parseInt(maxQty)) {
                        HomeProductAdapter.showQuantityDialog(adapter, 1, maxQty, productName);
                        holder.qtyInput.setText(maxQty);
                        return;
                    }
                    // The network check comes after validation, so range dialogs still appear
                    // while offline.
                    if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                        // The field is rewritten so the user sees the rounded amount that is sent.
                        holder.qtyInput.setText(String.valueOf(qty));
                        // The adapter's title is sent as the vendor id.
                        adapter.addToCart(productId, adapter.title, String.valueOf(qty));
                    }
                    else {
                        Snackbar snackbar = Snackbar.make(adapter.layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
                else {
                    Snackbar snackbar = Snackbar.make(adapter.layout, "Pleae Enable B2B Mode", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else {
                // The prompt is built anew on every tap by a logged-out user.
                final Dialog loginDialog = new Dialog(adapter.context);
                loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loginDialog.setContentView(R.layout.login_message);
                // Back closes the prompt, but taps outside it don't.
                loginDialog.setCancelable(true);
                loginDialog.setCanceledOnTouchOutside(false);
                TextView login = loginDialog.findViewById(R.id.login);
                TextView cancel = loginDialog.findViewById(R.id.cancel);
                // Dismisses the prompt before starting Login. The transition needs the adapter's
                // context to be an Activity, and any exception here is swallowed after the dialog
                // has closed.
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            loginDialog.dismiss();
                            adapter.context.startActivity(new Intent(adapter.context, Login.class));
                            ((Activity) adapter.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } catch (Exception ignored) {

                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            loginDialog.dismiss();
                        } catch (Exception ignored) {

                        }
                    }
                });
                loginDialog.show();
            }
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(adapter.layout, "Something went wrong!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
