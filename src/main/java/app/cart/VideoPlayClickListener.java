/*
 * Opens a product's YouTube video in the standalone player when its video area is tapped, using
 * the API key from resources and the id extracted in ProductAdapter. The adapter's context must be
 * an Activity, and any failure, including that cast, is ignored.
 */
package app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

public class VideoPlayClickListener implements View.OnClickListener {

    public final ProductAdapter adapter;
    public final String videoId;

    public VideoPlayClickListener(ProductAdapter adapter, String videoId) {
        this.adapter = adapter;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) adapter.context, adapter.context.getString(R.string.youtube_key), videoId);
            adapter.context.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
