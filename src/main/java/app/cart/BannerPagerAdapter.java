/*
 * Supplies ViewPager pages from a list of banner maps, one page per map. Each page shows an image
 * and opens the product list when tapped. instantiateItem inflates a page, loads its image with
 * Glide, wires the click and adds the page to the container. destroyItem removes that same view,
 * and isViewFromObject matches by equality because the page view is itself the key object. No
 * adapter state is saved or restored.
 */
package app.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Products;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public  class BannerPagerAdapter extends PagerAdapter {
    public Context context;
    /**
     * Each map is read by the keys "slider_image", "slider_url" and "section". The constructor
     * keeps a reference rather than a copy, so later changes to the list reach the pager only
     * after notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, String>> banners;

    public BannerPagerAdapter(Context context, ArrayList<HashMap<String, String>> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_banner_image, container, false);

        final ImageView banner = (ImageView) view.findViewById(R.id.img);
        // A missing key gives null here. A null image falls through to the logo below, and a null
        // section skips the rounded corners.
        String imageString = banners.get(position).get("slider_image");
        final String linkString = banners.get(position).get("slider_url");
        String section = banners.get(position).get("section");

        RequestOptions options = new RequestOptions().placeholder(R.drawable.logo3);

        // A null or empty URL loads the logo drawable itself, so the page never stays blank.
        if (imageString != null && imageString.length() > 0) {
            // slider images get rounded corners
            if (section != null && section.equalsIgnoreCase("slider"))
                Glide.with(context).load(imageString).apply(options).apply(new RequestOptions().transform(new RoundedCorners(12))).into(banner);
            else
                Glide.with(context).load(imageString).apply(options).into(banner);
        }
        else
            Glide.with(context).load(R.drawable.logo3).apply(options).into(banner);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The banner's "slider_url" value goes in as the id, with type "7" and the
                    // fixed name "Products". linkString is final so the anonymous listener can
                    // capture it.
                    Intent i = new Intent(context, Products.class);
                    i.putExtra("value_type", "7");
                    i.putExtra("value_id", linkString);
                    i.putExtra("value_name", "Products");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) { }
            }
        });

        // Index 0 puts the new page ahead of existing children. Pages are later found by the
        // returned view, not by child order.
        container.addView(view, 0);

        return view;
    }

    @Override
    public Parcelable saveState() {
        // Returning null tells the pager there is nothing to restore, and restoreState below
        // ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) { }
}
