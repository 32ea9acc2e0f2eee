package app.cart;

import android.content.Context;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.activity.listeners.ProductImageZoomer;

import com.sybevan.bazarex.R;
import com.google.android.youtube.player.YouTubePlayerView;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

/**
 * Pages of product media from maps with "productUrl" and "productType". Type "1" is a YouTube
 * video, and any other type is an image.
 */
public class ProductImagePagerAdapter extends b.x.a.a_2 {

    public Context context;
    public List<HashMap<String, String>> images;
    public ImageClickListener imageClickListener;

    public ProductImagePagerAdapter(Context context, List<HashMap<String, String>> images, ImageClickListener imageClickListener) {
        this.images = images;
        this.context = context;
        this.imageClickListener = imageClickListener;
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

    // Builds the image or YouTube page for the given position
    @NonNull
    @Override
    public Object d(@NonNull ViewGroup container, int position) {

        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_productimagepager, container, false);

        ImageView imageView = itemView.findViewById(R.id.ivImage);
        ConstraintLayout youtubeLayout = itemView.findViewById(R.id.layYoutube);
        YouTubePlayerView youtubePlayerView = itemView.findViewById(R.id.ypvYoutube);

        final String url = this.images.get(position).get("productUrl");
        String type = this.images.get(position).get("productType");

        // For type "1", a url shows the player layout. No url shows the youtube drawable in the
        // image view instead.
        if (type != null && type.equalsIgnoreCase("1")) {
            if (url != null && url.length() > 0) {
                imageView.setVisibility(View.GONE);
                youtubeLayout.setVisibility(View.VISIBLE);

                // A malformed url or a null path throws inside this try and is swallowed, leaving
                // the player layout visible with no video set.
                try {
                    URI uri = new URI(url);
                    String path = uri.getPath();
                    // The video id is the last path segment, e.g. path "/embed/abc" gives "abc". A
                    // path without '/' is used whole.
                    final String videoId = path.substring(path.lastIndexOf('/') + 1);

                    final String KEY = this.context.getString(R.string.youtube_key);

                    c.g.a.e.a.d_2.a_2 listener = new c.g.a.e.a.d_2.a_2() {
                        @Override
                        public void b(c.g.a.e.a.d_2.b_2 provider, c.g.a.e.a.d_2 youTubePlayer, boolean restored) {
                            // Only acts on a fresh player. A restored one is left as it was.
                            if (!restored) {
                                c.g.a.e.a.i.r player = (c.g.a.e.a.i.r) youTubePlayer;
                                try {
                                    player.b.j(videoId, 0);
                                } catch (RemoteException ex) {
                                    throw new c.g.a.e.a.i.p(ex);
                                }
                                try {
                                    player.b.w(false);
                                } catch (RemoteException ex) {
                                    throw new c.g.a.e.a.i.p(ex);
                                }
                                try {
                                    player.b.K(false);
                                } catch (RemoteException ex) {
                                    throw new c.g.a.e.a.i.p(ex);
                                }
                            }
                        }

                        @Override
                        public void a(c.g.a.e.a.d_2.b_2 provider, c.g.a.e.a.c_2 error) {
                        }
                    };

                    // The key from R.string.youtube_key goes through this check before it reaches
                    // the player view.
                    c.g.a.b.c.l.h_2.e(KEY, "Developer key cannot be null or empty");
                    youtubePlayerView.d.b(youtubePlayerView, KEY, listener);
                } catch (Exception ex) {

                }

            } else {
                c.e.a.q.e_2 options = new c.e.a.q.e_2()
                        .e(R.drawable.youtube);

                c.e.a.h_2 builder;

                builder = c.e.a.b_2
                        .d(this.context)
                        .m(R.drawable.youtube);

                builder
                        .a(options)
                        .t(imageView);

                imageView.setVisibility(View.VISIBLE);
                youtubeLayout.setVisibility(View.GONE);
            }
        } else {
            c.e.a.q.e_2 options = new c.e.a.q.e_2()
                    .e(R.drawable.logo3);

            c.e.a.h_2 builder;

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

            imageView.setVisibility(View.VISIBLE);
            youtubeLayout.setVisibility(View.GONE);
        }

        // The listener is set for every type, but only type "0" reaches the zoomer.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Null, "1" or any other type returns at once. The cast needs imageClickListener
                // to be a ProductImageZoomer, because ImageClickListener declares nothing. Any
                // other implementation throws ClassCastException, which is swallowed here.
                try {
                    if (type == null || !type.equalsIgnoreCase("0")) {
                        return;
                    }

                    ((ProductImageZoomer) imageClickListener).showZoom(position);
                } catch (Exception ex) {

                }

            }
        });

        // Index 0 places the page before the container's existing children.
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

    /**
     * Declares no methods; the click handler casts it to ProductImageZoomer.
     */
    public interface ImageClickListener {
    }
}
