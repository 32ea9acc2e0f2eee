/*
 * Click listener that closes the one dialog captured at construction; it holds no other state, so
 * the same instance can be set on any view of that dialog.
 */
package app.cart;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was built with.
 */
public class ProductListDismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public ProductListDismissDialogListener(ProductListAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Exceptions from dismiss are swallowed so the tap never crashes.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {

        }
    }
}
