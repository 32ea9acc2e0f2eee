/*
 * RecyclerView adapter that turns each map in a shared list into a tile. Rows are inflated from
 * list_subcategory through WindowHelper, and the holder caches the tile's layout, image and label.
 * Each bind fills them from three map keys. The image comes from Glide, with logo4 as both
 * placeholder and fallback, and the tile's click goes to a ProductsClickListener given this
 * adapter and the row's id and name.
 */
package app.cart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.sybevan.bazarex.R;

import app.common.ui.window.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one tile per third-level category map, reading the "thrdcate_id", "thrdcate_name_en" and
 * "thrdcate_app_img" keys.
 */
public class ThirdCategoryAdapter extends RecyclerView.Adapter<ThirdCategoryAdapter.ThirdCategoryHolder> {

    public Context context;
    /**
     * Kept by reference, so the caller's later edits to this list are what binds and getItemCount
     * see.
     */
    public ArrayList<HashMap<String, String>> thirdCategories;

    public ThirdCategoryAdapter(Context context, ArrayList<HashMap<String, String>> thirdCategories) {
        this.context = context;
        this.thirdCategories = thirdCategories;
    }

    @Override
    public ThirdCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = WindowHelper.inflate(parent, R.layout.list_subcategory, parent, false);
        return new ThirdCategoryHolder(v);
    }

    @Override
    public void onBindViewHolder(ThirdCategoryHolder holder, int position) {

        // HashMap.get returns null for a missing key, so a map lacking one of these keys passes
        // null on to the image load, the label or the listener.
        final String id = thirdCategories.get(position).get("thrdcate_id");
        final String name = thirdCategories.get(position).get("thrdcate_name_en");
        final String url = thirdCategories.get(position).get("thrdcate_app_img");

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo4);

        RequestBuilder<Drawable> builder;

        // A null or empty url takes the logo4 branch instead.
        if (url != null && url.length() > 0) {
            builder = Glide
                    .with(context)
                    .load(url);
        } else {
            builder = Glide
                    .with(context)
                    .load(R.drawable.logo4);
        }

        // Glide replaces any earlier request on the same ImageView, so a recycled tile does not
        // later receive the image of the row it showed before.
        builder
                .apply(options)
                .into(holder.itemImage);

        holder.itemLabel.setText(name);

        // A fresh listener is set on every bind, so a recycled holder's click carries this row's
        // id and name, not those of the row it showed before.
        holder.itemLayout.setOnClickListener(new ProductsClickListener(
                this, id, name
        ));

    }

    @Override
    public int getItemCount() {
        return this.thirdCategories.size();
    }

    public static class ThirdCategoryHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView itemImage;
        public TextView itemLabel;

        public ThirdCategoryHolder(View parent) {
            super(parent);

            // The ids lay, img and tv are looked up once here; a layout without them would leave
            // these fields null.
            itemLayout = parent.findViewById(R.id.lay);
            itemImage = parent.findViewById(R.id.img);
            itemLabel = parent.findViewById(R.id.tv);
        }
    }

}
