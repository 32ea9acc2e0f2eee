/*
 * Handles the reply to the third-category request by closing the progress dialog and reading the
 * JSON. It then opens either the third-category screen or the product list for the tapped
 * subcategory. It follows the same branching as the category reply but uses other keys and extras.
 * Unreadable replies are reported on the adapter's layout.
 */
package app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Products;
import com.sybevan.bazarex.activities.ThirdCategory;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class SubCategoryResponseListener implements Response.Listener<String> {
    public final SubCategoryAdapter owner;
    public final Dialog dialog;
    public final String subcategoryId, subcategoryName;
    public SubCategoryResponseListener(SubCategoryAdapter owner, Dialog dialog, String subcategoryId, String subcategoryName) {
        this.owner = owner;
        this.dialog = dialog;
        this.subcategoryId = subcategoryId;
        this.subcategoryName = subcategoryName;
    }
    @Override
    public void onResponse(String response) {
        if (dialog.isShowing())
            dialog.dismiss();
        // A null or empty reply, or one that cannot be read, shows "Something went wrong!" on the
        // adapter's layout and opens nothing.
        if (response != null && response.length() > 0) {
            try {
                Intent i;
                // Keys here are lowercase, "response" and "third_cat", unlike in the category
                // reply. A missing key or bad JSON ends in the catch.
                JSONObject json = new JSONObject(response);
                // open the third-level categories when there are any, else the product list
                if (json.getString("response").contains("success")) {
                    // contains is a case-sensitive substring test, so "success" passes but
                    // "Success" does not. With "third_cat": [] the length is 0, and the product
                    // list opens instead.
                    if (json.getJSONArray("third_cat").length() > 0) {
                        i = new Intent(owner.context, ThirdCategory.class);
                        // This screen gets the id and name under "subcategory_id" and
                        // "subcategory_name_english", not the value_* keys the product list
                        // receives.
                        i.putExtra("subcategory_id", subcategoryId);
                        i.putExtra("subcategory_name_english", subcategoryName);
                        owner.context.startActivity(i);
                        ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    } else {
                        i = new Intent(owner.context, Products.class);
                        // Type "2" with the subcategory id and name. It is built the same way for
                        // an empty array and for a non-success status.
                        i.putExtra("value_type", "2");
                        i.putExtra("value_id", subcategoryId);
                        i.putExtra("value_name", subcategoryName);
                        owner.context.startActivity(i);
                        ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    }
                } else {
                    // A status without "success", such as "failed", still leads to the product
                    // list rather than an error.
                    i = new Intent(owner.context, Products.class);
                    i.putExtra("value_type", "2");
                    i.putExtra("value_id", subcategoryId);
                    i.putExtra("value_name", subcategoryName);
                    owner.context.startActivity(i);
                    ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            } catch (Exception e) {
                // Reached on bad JSON, a missing "response" or "third_cat" key, or an exception
                // while starting the screen. The Activity cast runs after startActivity, so the
                // message can appear over a screen that did open.
                Snackbar snackbar = Snackbar.make(owner.layout, "Something went wrong!", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(owner.layout, "Something went wrong!", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
