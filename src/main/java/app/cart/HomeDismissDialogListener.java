/*
 * Click handler that keeps only the Dialog passed to its constructor and closes it whenever the
 * bound view is tapped.
 */
package app.cart;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was built with.
 */
public class HomeDismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public HomeDismissDialogListener(HomeProductAdapter adapter, Dialog dialog) {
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
