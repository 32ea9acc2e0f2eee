/*
 * Cart fly-in effect driven by public fields that the caller sets before calling start. start
 * snapshots startView into a bitmap and overlays it as an ImageView on the activity's decor view.
 * It then moves and shrinks that copy onto endView in one AnimatorSet, and removes the copy when
 * the set ends. The activity is held weakly, so start does nothing once it has been collected.
 */
package app.shop.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Flies an image of startView from its place to endView over duration ms, shrinking it from the
 * start size to the end size. animationListener hears the animation's events.
 */
public class CartAnimator {

    public WeakReference<Activity> activityReference;
    public View startView, endView;
    public float startWidth, startHeight, endWidth, endHeight;
    public int duration;
    public Animator.AnimatorListener animationListener;

    public void start() {
        Activity activity = activityReference.get();
        if (activity == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The flying copy is a picture of the start view, drawn at its measured size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) startWidth), Math.max(1, (int) startHeight), Bitmap.Config.ARGB_8888);
        startView.draw(new Canvas(bitmap));
        final ImageView copy = new ImageView(activity);
        copy.setImageBitmap(bitmap);
        root.addView(copy, new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));

        int[] rootPosition = new int[2], startPosition = new int[2], endPosition = new int[2];
        root.getLocationOnScreen(rootPosition);
        startView.getLocationOnScreen(startPosition);
        endView.getLocationOnScreen(endPosition);
        // A top-left pivot keeps scaling anchored at the translated corner; with the default
        // centre pivot the shrunken copy would land offset from endView.
        copy.setPivotX(0);
        copy.setPivotY(0);
        // The copy sits at the root's origin, so screen positions are taken relative to the root:
        // a start view at (300, 500) under a root at (0, 24) gives a translation of (300, 476).
        copy.setTranslationX(startPosition[0] - rootPosition[0]);
        copy.setTranslationY(startPosition[1] - rootPosition[1]);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(copy, View.TRANSLATION_X, endPosition[0] - rootPosition[0]),
                ObjectAnimator.ofFloat(copy, View.TRANSLATION_Y, endPosition[1] - rootPosition[1]),
                ObjectAnimator.ofFloat(copy, View.SCALE_X, endWidth / bitmap.getWidth()),
                ObjectAnimator.ofFloat(copy, View.SCALE_Y, endHeight / bitmap.getHeight()));
        animatorSet.setDuration(duration);
        if (animationListener != null) {
            animatorSet.addListener(animationListener);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy at the end keeps finished overlays from piling up on the decor
                // view.
                root.removeView(copy);
            }
        });
        animatorSet.start();
    }
}
