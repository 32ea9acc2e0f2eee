/*
 * Handles a tap on a category row. When NetworkUtils reports a connection, it calls
 * CategoryAdapter.loadCategory with this row's id and name. Otherwise it shows "No Internet
 * Connection" on the owner's rootView.
 */
package app.cart;

import android.view.View;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import app.util.NetworkUtils;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter owner;
    public final String categoryId, categoryName;
    public CategoryClickListener(CategoryAdapter owner, String categoryId, String categoryName) {
        this.owner = owner;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
    @Override
    public void onClick(View view) {
        // Any exception from the check, the load call or the snackbar is caught and dropped, so a
        // failed tap shows nothing.
        try {
            if (NetworkUtils.isNetworkAvailable(owner.context))
                CategoryAdapter.loadCategory(owner, categoryId, categoryName);
            else {
                Snackbar snackbar = Snackbar.make(owner.rootView, "No Internet Connection", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } catch (Exception e) { }
    }
}
