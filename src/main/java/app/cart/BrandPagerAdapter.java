/*
 * Feeds a ViewPager with brand tiles, four to a screen. Each tile loads the brand's image and,
 * when tapped, opens that brand's product list. Pages are built in instantiateItem and removed in
 * destroyItem, with the page view serving as its own key. The brands list passed to the
 * constructor is held by reference, not copied.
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
import android.widget.LinearLayout;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Products;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BrandPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<HashMap<String, String>> brands;

    public BrandPagerAdapter(Context context, ArrayList<HashMap<String, String>> brandsStrings) {
        this.context = context;
        this.brands = brandsStrings;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes a quarter of the pager's width, so up to four brands sit side by side.
        return 0.25F;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_brand_item, container, false);
        final LinearLayout lay = (LinearLayout) view.findViewById(R.id.lay);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        // Missing keys give null. A null id or name is passed on unchanged, and a null image URL
        // falls to the logo.
        final String brandId = brands.get(position).get("brand_id");
        final String brandName = brands.get(position).get("brand_name_english");
        String imageUrl = brands.get(position).get("brand_image");

        RequestOptions options = new RequestOptions().placeholder(R.drawable.logo3);

        if (imageUrl != null && imageUrl.length() > 0)
            Glide.with(context).load(imageUrl).apply(options).into(img);
        else
            Glide.with(context).load(Integer.valueOf(R.drawable.logo3)).apply(options).into(img);

        // The click is set on the whole tile layout, not just the image. It sends type "4" with
        // the brand id and English name.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(context, Products.class);
                    i.putExtra("value_type", "4");
                    i.putExtra("value_id", brandId);
                    i.putExtra("value_name", brandName);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) { }
            }
        });

        // The page is inserted at index 0 and returned, and that same view is what isViewFromObject()
        // compares and destroyItem() removes.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Null means no state is kept; restoreState below does nothing with what it receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) { }
}
