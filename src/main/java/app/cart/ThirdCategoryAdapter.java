package app.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.R;

import app.common.ui.window.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one tile per third-level category map, reading the "thrdcate_id", "thrdcate_name_en" and
 * "thrdcate_app_img" keys.
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryHolder> {

    public Context context;
    public ArrayList<HashMap<String, String>> subcategoryLists;

    public SubcategoryAdapter(Context context, ArrayList<HashMap<String, String>> subcategoryLists) {
        this.context = context;
        this.subcategoryLists = subcategoryLists;
    }

    @Override
    public SubcategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = WindowHelper.inflate(parent, R.layout.list_subcategory, parent, false);
        return new SubcategoryHolder(v);
    }

    @Override
    public void onBindViewHolder(SubcategoryHolder holder, int position) {

        final String id = subcategoryLists.get(position).get("thrdcate_id");
        final String name = subcategoryLists.get(position).get("thrdcate_name_en");
        final String url = subcategoryLists.get(position).get("thrdcate_app_img");

        c.e.a.q.e_2 options = new c.e.a.q.e_2()
                .e(R.drawable.logo4);

        c.e.a.h_2 builder;

        // A null or empty url takes the logo4 branch instead.
        if (url != null && url.length() > 0) {
            builder = c.e.a.b_2
                    .d(context)
                    .n(url);
        } else {
            builder = c.e.a.b_2
                    .d(context)
                    .m(R.drawable.logo4);
        }

        builder
                .a(options)
                .t(holder.itemImage);

        holder.itemLabel.setText(name);

        // A fresh listener is set on every bind, so a recycled holder's click carries this row's
        // id and name, not those of the row it showed before.
        holder.itemLayout.setOnClickListener(new ProductsClickListener(
                this, id, name
        ));

    }

    @Override
    public int getItemCount() {
        return this.subcategoryLists.size();
    }

    public static class SubcategoryHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView itemImage;
        public TextView itemLabel;

        public SubcategoryHolder(View parent) {
            super(parent);

            itemLayout = parent.findViewById(R.id.lay);
            itemImage = parent.findViewById(R.id.img);
            itemLabel = parent.findViewById(R.id.tv);
        }
    }

}
