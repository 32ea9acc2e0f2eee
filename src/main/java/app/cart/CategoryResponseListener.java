/*
 * Handles the server reply to the category request by closing the progress dialog and parsing the
 * JSON. It then opens either the subcategory screen or the product list for the tapped category.
 * The choice depends on whether "Response" contains "Success" and whether the "result" array has
 * entries. An unreadable reply or an exception during the launch ends in a generic snackbar on the
 * owner's rootView.
 */
package app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Products;
import com.sybevan.bazarex.activities.SubCategory;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class CategoryResponseListener implements Response.Listener<String> {
    public final CategoryAdapter owner;
    public final Dialog dialog;
    public final String categoryId, categoryName;
    public CategoryResponseListener(CategoryAdapter owner, Dialog dialog, String categoryId, String categoryName) {
        this.owner = owner;
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
    @Override
    public void onResponse(String response) {
        // The dialog is dismissed first so it closes on every path, including the error snackbars
        // below.
        if (dialog.isShowing())
            dialog.dismiss();
        // A null or empty reply, or one that cannot be read, shows "Something went wrong!" and opens
        // nothing.
        if (response != null && response.length() > 0) {
            try {
                Intent i;
                // Keys are case-sensitive: this reply uses "Response" and "result". A missing key
                // or bad JSON ends in the catch.
                JSONObject json = new JSONObject(response);
                // open the subcategories when there are any, else the product list
                if (json.getString("Response").contains("Success")) {
                    // contains is a case-sensitive substring test, so "Success" and "Successful"
                    // both pass. With "result": [] the length is 0, and the product list opens
                    // instead of the subcategories.
                    if (json.getJSONArray("result").length() > 0) {
                        i = new Intent(owner.context, SubCategory.class);
                        i.putExtra("category_id", categoryId);
                        i.putExtra("category_name", categoryName);
                        owner.context.startActivity(i);
                        ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    } else {
                        i = new Intent(owner.context, Products.class);
                        // Type "1" with the category id and name. The same intent is built for an
                        // empty result and for a non-success status.
                        i.putExtra("value_type", "1");
                        i.putExtra("value_id", categoryId);
                        i.putExtra("value_name", categoryName);
                        owner.context.startActivity(i);
                        ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    }
                } else {
                    // A status without "Success", such as "Failed", still opens the product list
                    // rather than showing an error.
                    i = new Intent(owner.context, Products.class);
                    i.putExtra("value_type", "1");
                    i.putExtra("value_id", categoryId);
                    i.putExtra("value_name", categoryName);
                    owner.context.startActivity(i);
                    ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);

                }
            } catch (Exception e) {
                // Reached for bad JSON, a missing "Response" or "result" key, or an exception
                // while starting the screen. The Activity cast runs after startActivity, so if the
                // context is not an Activity this message can appear over a screen that did open.
                Snackbar snackbar = Snackbar.make(owner.rootView, "Something went wrong!", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(owner.rootView, "Something went wrong!", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
