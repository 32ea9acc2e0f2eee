package app.cart;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

public class CategoryErrorListener implements c.b.b.p.a_2 {
    public final CategoryFragment owner;
    public final Dialog dialog;
    public CategoryErrorListener(CategoryFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void a(c.b.b.t error) {
        // Closes the progress dialog only if it is still showing, then shows "Something went
        // wrong!" on rootView. The error itself is not inspected.
        if (dialog.isShowing())
            dialog.dismiss();
        Snackbar snackbar = Snackbar.h(owner.rootView, "Something went wrong!", Snackbar.LENGTH_LONG);
        View snackbarView = ((Snackbar) snackbar).c_4;
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.i();
    }
}
