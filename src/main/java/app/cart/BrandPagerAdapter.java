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

import c.e.a.b_2;
import c.e.a.q.e_2;

/**
 * Pager adapter with one page per brand map, read by the keys brand_id, brand_name_english and
 * brand_image.
 */
public class BrandPagerAdapter extends b.x.a.a_2 {
    public Context context;
    public ArrayList<HashMap<String, String>> brands;

    public BrandPagerAdapter(Context context, ArrayList<HashMap<String, String>> brandsStrings) {
        this.context = context;
        this.brands = brandsStrings;
    }

    @Override
    public int b() {
        return brands.size();
    }

    @Override
    public boolean e(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public float c(int position) {
        // Every page reports 0.25, whatever its position.
        return 0.25F;
    }

    @Override
    public Object d(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_brand_item, container, false);
        final LinearLayout lay = (LinearLayout) view.findViewById(R.id.lay);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        final String brandId = brands.get(position).get("brand_id");
        final String brandName = brands.get(position).get("brand_name_english");
        String imageUrl = brands.get(position).get("brand_image");

        e_2 options = new e_2().e(R.drawable.logo3);

        // A null or empty brand_image loads the logo3 drawable itself instead of a URL.
        if (imageUrl != null && imageUrl.length() > 0)
            b_2.d(context).n(imageUrl).a(options).t(img);
        else
            b_2.d(context).m(Integer.valueOf(R.drawable.logo3)).a(options).t(img);

        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // startActivity runs before the Activity cast, so a context that is not an
                    // Activity still opens Products; the cast exception is swallowed and no
                    // transition is applied.
                    Intent i = new Intent(context, Products.class);
                    i.putExtra("value_type", "4");
                    i.putExtra("value_id", brandId);
                    i.putExtra("value_name", brandName);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) { }
            }
        });

        // The page is inserted at index 0 and returned, and that same view is what e() compares
        // and a() removes.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable g() {
        return null;
    }

    @Override
    public void f(Parcelable parcelable, ClassLoader classLoader) { }
}
