/*
 * Volley failure callback for the category request. It closes the progress dialog and reports a
 * generic failure on the owner's rootView.
 */
package app.cart;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CategoryErrorListener implements Response.ErrorListener {
    public final CategoryAdapter owner;
    public final Dialog dialog;
    public CategoryErrorListener(CategoryAdapter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // The error itself is never inspected, so every failure gives the same message. The
        // showing check skips dismissing a dialog that is already closed.
        if (dialog.isShowing())
            dialog.dismiss();
        Snackbar snackbar = Snackbar.make(owner.rootView, "Something went wrong!", Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
