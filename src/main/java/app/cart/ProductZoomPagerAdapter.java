package app.cart;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sybevan.bazarex.R;
import com.jsibbold.zoomage.ZoomageView;

import java.util.HashMap;
import java.util.List;

/**
 * Pager of zoomable images, one page per map, with the image taken from the "productUrl" key.
 */
public class ProductZoomPagerAdapter extends b.x.a.a_2 {

    public Context context;
    public List<HashMap<String, String>> images;

    public ProductZoomPagerAdapter(Context context, List<HashMap<String, String>> images) {
        this.images = images;
        this.context = context;
    }

    // Page count
    @Override
    public int b() {
        return images.size();
    }

    @Override
    public boolean e(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    // Builds the zoomable image page for the given position
    @NonNull
    @Override
    public Object d(@NonNull ViewGroup container, int position) {

        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_productimagezoom, container, false);

        ZoomageView imageView = itemView.findViewById(R.id.ivImage);

        String url = this.images.get(position).get("productUrl");

        c.e.a.q.e_2 options = new c.e.a.q.e_2()
                .e(R.drawable.logo3);

        c.e.a.h_2 builder;

        // A null or empty url takes the logo3 branch.
        if (url != null && url.length() > 0) {
            builder = c.e.a.b_2
                    .d(this.context)
                    .n(url);
        } else {
            builder = c.e.a.b_2
                    .d(this.context)
                    .m(R.drawable.logo3);
        }

        builder
                .a(options)
                .t(imageView);

        // Index 0 puts the new page before the container's existing children.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public void a(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void f(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable g() {
        return null;
    }

}
