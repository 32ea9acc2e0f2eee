/*
 * RecyclerView adapter that binds category maps to tiles and sets a CategoryClickListener on each
 * one. Each tile reuses the list_subcategory layout and SubCategoryAdapter's view holder.
 * loadCategory opens a progress dialog and posts a CategoryRequest. The same dialog goes to both
 * the reply and the error listener so that either one can close it.
 */
package app.cart;

import app.util.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.sybevan.bazarex.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ui.window.WindowHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * RecyclerView adapter for the dashboard category tiles. rootView is kept so that the click and
 * reply listeners can show messages on it.
 */
public class CategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Each map is read for category_name_english, category_id and android_image. A missing key
     * gives null.
     */
    public ArrayList<HashMap<String, String>> categories;
    public LinearLayout rootView;

    public CategoryAdapter(Context context, ArrayList<HashMap<String, String>> categories, LinearLayout rootView) {
        this.context = context;
        this.categories = categories;
        this.rootView = rootView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder type, so the cast in onBindViewHolder always holds.
        View view = WindowHelper.inflate(parent, R.layout.list_subcategory, parent, false);
        return new SubCategoryAdapter.SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubCategoryAdapter.SubCategoryViewHolder categoryHolder = (SubCategoryAdapter.SubCategoryViewHolder) holder;

        String categoryName = categories.get(position).get("category_name_english");
        String categoryId = categories.get(position).get("category_id");
        String imageName = categories.get(position).get("android_image");

        RequestOptions options = new RequestOptions().placeholder(R.drawable.logo4);

        // A null or empty image name loads the logo drawable directly in place of a URL. The
        // placeholder shows while either one loads.
        if (imageName != null && imageName.length() > 0) {
            Glide.with(context).load(imageName).apply(options).into(categoryHolder.image);
        }
        else {
            Glide.with(context).load(Integer.valueOf(R.drawable.logo4)).apply(options).into(categoryHolder.image);
        }
        categoryHolder.title.setText(categoryName);

        // A new listener is set on every bind, so a recycled tile always carries its current
        // category's id and name.
        categoryHolder.layout.setOnClickListener(new CategoryClickListener(this, categoryId, categoryName));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    // Shows a progress dialog and asks the server for the subcategories of the category.
    public static void loadCategory(CategoryAdapter owner, String categoryId, String categoryName) {
        final Dialog dialog = new Dialog(owner.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressbar);
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (dialog.getWindow() != null)
            WindowHelper.applyBackground(Color.TRANSPARENT, dialog.getWindow());
        dialog.show();


        CategoryResponseListener successListener = new CategoryResponseListener(owner, dialog, categoryId, categoryName);
        CategoryErrorListener errorListener = new CategoryErrorListener(owner, dialog);
        // POSTs to the url_subcategory string resource, carrying categoryId. Both listeners hold
        // the dialog opened above.
        Request request = new CategoryRequest(owner, Request.Method.POST, owner.context.getString(R.string.url_subcategory), successListener, errorListener, categoryId);
        RequestQueue queue = NetworkUtils.getRequestQueue(owner.context);
        // Caching is off, so every tap reaches the server instead of reusing an earlier reply.
        request.setShouldCache(false);
        queue.add(request);
    }

}
