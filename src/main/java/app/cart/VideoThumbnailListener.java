/*
 * Drives the YouTube thumbnail for one product row once its thumbnail view finishes initializing.
 * On success the loader is pointed at the row's video id and then released after the thumbnail
 * either loads or errors, so each loader serves a single image. On failure the holder is switched
 * back to the static image layout, matching the fallback ProductAdapter uses when the video URL
 * cannot be parsed.
 */
package app.cart;

import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class VideoThumbnailListener implements YouTubeThumbnailView.OnInitializedListener {

    public final String videoId;
    public final ProductAdapter.ProductViewHolder holder;

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        loader.setVideo(videoId);
        loader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
            @Override
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason error) {
                // On a thumbnail error the loader is released but the row keeps its video layout,
                // because only an initialization failure restores the image.
                loader.release();
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String loadedVideoId) {
                loader.release();
            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult error) {
        holder.imageLayout.setVisibility(View.VISIBLE);
        holder.videoThumbnail.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
    }

    public VideoThumbnailListener(ProductAdapter adapter, String videoId, ProductAdapter.ProductViewHolder holder) {
        this.videoId = videoId;
        this.holder = holder;
    }
}
