// Stand-in for the YouTube Android Player API (in no registry here): lets the video screens run; it
// plays nothing and shows which video it holds.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Succeeds at once here, while the YouTube API answers later, after reaching the YouTube
        // app; the player only shows the id.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id, int timeMillis) {
                videoId = id;
                setText("Video " + id);
            }

            @Override
            public void setShowFullscreenButton(boolean show) {
            }

            @Override
            public void setFullscreen(boolean fullscreen) {
            }
        }, false);
    }
}
