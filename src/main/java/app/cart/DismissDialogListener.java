/*
 * Click handler that closes the dialog it was given, ignoring any exception from the dismiss.
 */
package app.cart;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public DismissDialogListener(ProductAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) { }
    }
}
