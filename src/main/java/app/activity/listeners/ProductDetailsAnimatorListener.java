/*
 * Makes the product-details add button visible whenever its animator starts, repeats, ends or is
 * cancelled.
 */
package app.activity.listeners;

import android.animation.Animator;
import android.view.View;

import com.sybevan.bazarex.activities.ProductDetails;

public class ProductDetailsAnimatorListener implements Animator.AnimatorListener {

	public final ProductDetails owner;

	public ProductDetailsAnimatorListener(final ProductDetails owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
		owner.addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		owner.addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
		owner.addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		// Every callback sets the same state, so the button is visible from the first frame and
		// stays so however the animation stops.
		owner.addButton.setVisibility(View.VISIBLE);
	}
}
