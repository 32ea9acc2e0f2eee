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

import c.e.a.b_2;
import c.e.a.m.w.c.y;
import c.e.a.q.e_2;

/**
 * Pager adapter with one page per banner map, read by the keys slider_image, slider_url and
 * section.
 */
public  class BannerPagerAdapter extends b.x.a.a_2 {
    public Context context;
    public ArrayList<HashMap<String, String>> banners;

    public BannerPagerAdapter(Context context, ArrayList<HashMap<String, String>> s) {
        this.context = context;
        this.banners = s;
    }

    @Override
    public int b() {
        return banners.size();
    }

    @Override
    public boolean e(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object d(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_banner_image, container, false);

        final ImageView banner = (ImageView) view.findViewById(R.id.img);
        String imageString = banners.get(position).get("slider_image");
        final String linkString = banners.get(position).get("slider_url");
        // section may be null. Only a case-insensitive match on "slider" takes the rounded branch.
        String section = banners.get(position).get("section");

        e_2 options = new e_2().e(R.drawable.logo3);

        // A null or empty slider_image loads the logo3 drawable instead of a URL.
        if (imageString != null && imageString.length() > 0) {
            // slider images get rounded corners
            if (section != null && section.equalsIgnoreCase("slider"))
                b_2.d(context).n(imageString).a(options).a((e_2) new e_2().n(new y(12), true)).t(banner);
            else
                b_2.d(context).n(imageString).a(options).t(banner);
        }
        else
            b_2.d(context).m(R.drawable.logo3).a(options).t(banner);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(context, Products.class);
                    // slider_url is passed as value_id with value_type "7" and the fixed name
                    // "Products". A null URL is passed through as it is.
                    i.putExtra("value_type", "7");
                    i.putExtra("value_id", linkString);
                    i.putExtra("value_name", "Products");
                    // A failed Activity cast after startActivity is swallowed, so the screen still
                    // opens without the transition.
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) { }
            }
        });

        container.addView(view, 0);

        return view;
    }

    @Override
    public Parcelable g() {
        return null;
    }

    @Override
    public void f(Parcelable parcelable, ClassLoader classLoader) { }
}
