/*
 * Backs a ViewPager with a product's media gallery, one page per map holding productUrl and
 * productType. A type of "1" makes a video page: the last path segment of the url is taken as the
 * video id and cued in a YouTubePlayerView. Any other type makes an image page loaded with Glide.
 * A tap on a page whose type is "0" tells imageClickListener the page position through showZoom.
 * Pages are added in instantiateItem and removed in destroyItem, and no pager state is saved or
 * restored.
 */
package app.cart;

import android.content.Context;
import android.os.Parcelable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.sybevan.bazarex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter {

    public Context context;
    public List<HashMap<String, String>> images;
    /**
     * Receives showZoom calls with the position of a tapped image page whose type is "0".
     */
    public ImageClickListener imageClickListener;

    public ProductImagePagerAdapter(Context context, List<HashMap<String, String>> images, ImageClickListener imageClickListener) {
        this.images = images;
        this.context = context;
        this.imageClickListener = imageClickListener;
    }

    // Page count
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page view itself, so a page matches its
        // key only when both are the same instance.
        return view.equals(object);
    }

    // Builds the image or YouTube page for the given position
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The page is inflated with attachToRoot false and is added to the container explicitly
        // further down.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_productimagepager, container, false);

        ImageView imageView = itemView.findViewById(R.id.ivImage);
        ConstraintLayout youtubeLayout = itemView.findViewById(R.id.layYoutube);
        YouTubePlayerView youtubePlayerView = itemView.findViewById(R.id.ypvYoutube);

        final String url = this.images.get(position).get("productUrl");
        String type = this.images.get(position).get("productType");

        if (type != null && type.equalsIgnoreCase("1")) {
            if (url != null && url.length() > 0) {
                imageView.setVisibility(View.GONE);
                youtubeLayout.setVisibility(View.VISIBLE);

                // A malformed url or a null path throws inside this try, and the page falls back to
                // the youtube drawable, as it does for no url.
                try {
                    URI uri = new URI(url);
                    String path = uri.getPath();
                    // A url whose path is "/embed/abc123" gives the id "abc123". A path with no
                    // slash is taken whole.
                    final String videoId = path.substring(path.lastIndexOf('/') + 1);

                    final String KEY = this.context.getString(R.string.youtube_key);

                    YouTubePlayer.OnInitializedListener listener = new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
                            // On a restored player the earlier state is kept. On a fresh start the
                            // video is only cued at 0 ms, which loads it without playing, and
                            // fullscreen is kept off.
                            if (!restored) {
                                YouTubePlayer player = youTubePlayer;
                                player.cueVideo(videoId, 0);
                                player.setShowFullscreenButton(false);
                                player.setFullscreen(false);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                        }
                    };

                    // The key from R.string.youtube_key goes with the listener to the player
                    // view, which reports back through one of the two methods above.
                    youtubePlayerView.initialize(KEY, listener);
                } catch (Exception ex) {
                    Glide.with(this.context).load(R.drawable.youtube).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    youtubeLayout.setVisibility(View.GONE);
                }

            } else {
                // A video page without a url shows the youtube drawable as a plain image, and the
                // player layout is hidden.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.youtube);

                RequestBuilder<Drawable> builder;

                builder = Glide
                        .with(this.context)
                        .load(R.drawable.youtube);

                builder
                        .apply(options)
                        .into(imageView);

                imageView.setVisibility(View.VISIBLE);
                youtubeLayout.setVisibility(View.GONE);
            }
        } else {
            // Null and any type other than "1" land here and are shown as images. Only "0" later
            // reacts to taps.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.logo3);

            RequestBuilder<Drawable> builder;

            // Here an empty url means zero characters. Null or "" loads logo3 as the picture.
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

            imageView.setVisibility(View.VISIBLE);
            youtubeLayout.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Null, "1" or any other type returns at once. An image page tells
                // imageClickListener which position was tapped, so the zoom opens there.
                try {
                    if (type == null || !type.equalsIgnoreCase("0")) {
                        return;
                    }

                    // The position is the one this page was built for, captured when the listener
                    // was made.
                    imageClickListener.showZoom(position);
                } catch (Exception ex) {

                }

            }
        });

        // The view is inserted at index 0 of the container and is also returned, so it serves as
        // the key that isViewFromObject and destroyItem receive.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the page view, so the cast matches what instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves nothing for this adapter, and restoreState above
        // has nothing to apply.
        return null;
    }
}
