// Stand-in for the YouTube Android Player API (in no registry here): lets the video screens run; it
// plays nothing and shows which video it holds.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    // The player intent views the video's page; there is no player app to hand it to here.
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
    }
}
