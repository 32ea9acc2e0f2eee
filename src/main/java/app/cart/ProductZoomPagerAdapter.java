/*
 * Backs a ViewPager that shows product pictures in a ZoomageView so each one can be pinch-zoomed.
 * Every page is inflated from list_productimagezoom and loads its productUrl with Glide, with
 * logo3 as the placeholder and as the image when the url is missing. There are no video pages and
 * no click handling here; pages are added in instantiateItem, removed in destroyItem, and no state
 * is kept.
 */
package app.cart;

import android.content.Context;
import android.os.Parcelable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.sybevan.bazarex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jsibbold.zoomage.ZoomageView;

import java.util.HashMap;
import java.util.List;

public class ProductZoomPagerAdapter extends PagerAdapter {

    public Context context;
    /**
     * The maps use the same productUrl key as the gallery pager. Only that key is read here.
     */
    public List<HashMap<String, String>> images;

    public ProductZoomPagerAdapter(Context context, List<HashMap<String, String>> images) {
        this.images = images;
        this.context = context;
    }

    // Page count
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own keys, so only the exact instance returned by instantiateItem
        // matches.
        return view.equals(object);
    }

    // Builds the zoomable image page for the given position
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_productimagezoom, container, false);

        ZoomageView imageView = itemView.findViewById(R.id.ivImage);

        String url = this.images.get(position).get("productUrl");

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo3);

        RequestBuilder<Drawable> builder;

        // A null or empty url loads logo3 instead, so no page is left blank.
        if (url != null && url.length() > 0) {
            builder = Glide
                    .with(this.context)
                    .load(url);
        } else {
            builder = Glide
                    .with(this.context)
                    .load(R.drawable.logo3);
        }

        builder
                .apply(options)
                .into(imageView);

        // The view is added at index 0 and also returned, so destroyItem later receives this same
        // view and can remove it.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Nothing is saved, so after a restore the pager rebuilds its pages from images.
        return null;
    }

}
