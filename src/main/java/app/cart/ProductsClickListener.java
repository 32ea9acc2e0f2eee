/*
 * Opens the product list for a third-level category when its row is tapped, sending type "3" with
 * the row's id and name. The owner adapter is used only for its context.
 */
package app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Products;

public class ProductsClickListener implements View.OnClickListener {
    public final ThirdCategoryAdapter owner;
    public final String valueId, valueName;
    public ProductsClickListener(ThirdCategoryAdapter owner, String valueId, String valueName) {
        this.owner = owner;
        this.valueId = valueId;
        this.valueName = valueName;
    }
    @Override
    public void onClick(View view) {
        try {
            Intent i = new Intent(owner.context, Products.class);
            i.putExtra("value_type", "3");
            i.putExtra("value_id", valueId);
            i.putExtra("value_name", valueName);
            owner.context.startActivity(i);
            ((Activity) owner.context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception e) { }
    }
}
