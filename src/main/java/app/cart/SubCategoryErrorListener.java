/*
 * Volley failure callback for the third-category request. It closes the progress dialog and shows
 * one generic message on the adapter's layout, whatever the error.
 */
package app.cart;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SubCategoryErrorListener implements Response.ErrorListener {
    public final SubCategoryAdapter owner;
    public final Dialog dialog;
    public SubCategoryErrorListener(SubCategoryAdapter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // Checking isShowing first skips the dismiss when the dialog is already gone.
        if (dialog.isShowing())
            dialog.dismiss();
        Snackbar snackbar = Snackbar.make(owner.layout, "Something went wrong!", Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
