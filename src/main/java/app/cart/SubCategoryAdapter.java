/*
 * Binds subcategory maps to RecyclerView rows that show an image and the English name, and turns a
 * row tap into a server lookup for third-level categories. Each bound row gets a
 * SubCategoryClickListener, which calls loadThirdCategories. That method shows a progress dialog
 * and queues a SubCategoryRequest. The request's response and error listeners close the dialog and
 * then either open the next screen or report a problem on the shared layout.
 */
package app.cart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.sybevan.bazarex.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.ui.window.WindowHelper;
import app.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SubCategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<HashMap<String, String>> subCategories;
    /**
     * Anchor view for the snackbars shown by the subcategory click, response and error listeners.
     */
    public LinearLayout layout;

    /**
     * Holds the row's tile layout, image and title so binding does not repeat the view lookups.
     */
    public static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public ImageView image;
        public TextView title;

        public SubCategoryViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.lay);
            image = (ImageView) v.findViewById(R.id.img);
            title = (TextView) v.findViewById(R.id.tv);
        }
    }

    public SubCategoryAdapter(Context context, ArrayList<HashMap<String, String>> subCategories, LinearLayout layout) {
        this.context = context;
        this.subCategories = subCategories;
        this.layout = layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = WindowHelper.inflate(parent, R.layout.list_subcategory, parent, false);
        return new  SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is needed because the adapter uses the raw ViewHolder type. It holds because
        // onCreateViewHolder only ever returns this holder.
        SubCategoryViewHolder subCategoryHolder = (SubCategoryViewHolder) holder;

        String subcategoryName = subCategories.get(position).get("subcategory_name_english");
        String subcategoryId = subCategories.get(position).get("subcategory_id");
        // Missing keys yield null. A null name leaves the title empty, and a null image falls to
        // the logo.
        String imageName = subCategories.get(position).get("android_sub_image_name");

        RequestOptions options = new RequestOptions().placeholder(R.drawable.logo4);

        if (imageName != null && imageName.length() > 0) {
            Glide.with(context).load(imageName).apply(options).into(subCategoryHolder.image);
        }
        else {
            Glide.with(context).load(Integer.valueOf(R.drawable.logo4)).apply(options).into(subCategoryHolder.image);
        }
        subCategoryHolder.title.setText(subcategoryName);

        // A new listener is set on each bind, so a recycled row always carries the id and name of
        // its current position.
        subCategoryHolder.layout.setOnClickListener(new SubCategoryClickListener(this, subcategoryId, subcategoryName));
    }

    @Override
    public int getItemCount() {
        return this.subCategories.size();
    }

    // Shows a progress dialog and asks the server for the third-level categories of the subcategory.
    public static void loadThirdCategories(SubCategoryAdapter owner, String subcategoryId, String subcategoryName) {
        final Dialog dialog = new Dialog(owner.context);
        // No title and a transparent window background leave only the progress layout visible. The
        // window check covers getWindow returning null.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressbar);
        if (dialog.getWindow() != null)
            WindowHelper.applyBackground(Color.TRANSPARENT, dialog.getWindow());
        dialog.show();


        // Both listeners share the same dialog, so whichever one Volley calls can dismiss it.
        SubCategoryResponseListener successListener = new SubCategoryResponseListener(owner, dialog, subcategoryId, subcategoryName);
        SubCategoryErrorListener errorListener = new SubCategoryErrorListener(owner, dialog);
        Request request = new SubCategoryRequest(owner, Request.Method.POST, owner.context.getString(R.string.url_thirdcategory), successListener, errorListener, subcategoryId);
        RequestQueue queue = NetworkUtils.getRequestQueue(owner.context);
        // Caching is off, so each tap asks the server again instead of reusing an earlier reply.
        request.setShouldCache(false);
        queue.add(request);
    }

}
