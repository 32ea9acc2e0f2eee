// Stand-in for the YouTube Android Player API (in no registry here): lets the video screens run; it
// plays nothing and shows which video it holds.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
