// Stand-in for the YouTube Android Player API (in no registry here): the base that a screen hosting
// a YouTubePlayerView extends.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
