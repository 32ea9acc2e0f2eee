package app.base.view.activity.support;

import com.google.android.youtube.player.YouTubeBaseActivity;

/**
 * Base of the product details screen, whose image pager hosts a YouTubePlayerView.
 */
public class BaseActivity extends YouTubeBaseActivity {
}
