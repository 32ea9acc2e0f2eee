/*
 * Handles a tap on a subcategory row. When NetworkUtils reports a connection, it starts the
 * third-category lookup for this row. Otherwise it shows "No Internet Connection" on the adapter's
 * layout.
 */
package app.cart;

import android.view.View;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import app.util.NetworkUtils;

public class SubCategoryClickListener implements View.OnClickListener {
    public final SubCategoryAdapter owner;
    public final String subcategoryId, subcategoryName;
    public SubCategoryClickListener(SubCategoryAdapter owner, String subcategoryId, String subcategoryName) {
        this.owner = owner;
        this.subcategoryId = subcategoryId;
        this.subcategoryName = subcategoryName;
    }
    @Override
    public void onClick(View view) {
        // Exceptions from the check, the request setup or the snackbar are caught and dropped, so
        // a failed tap has no visible effect.
        try {
            if (NetworkUtils.isNetworkAvailable(owner.context))
                SubCategoryAdapter.loadThirdCategories(owner, subcategoryId, subcategoryName);
            else {
                Snackbar snackbar = Snackbar.make(owner.layout, "No Internet Connection", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } catch (Exception e) { }
    }
}
