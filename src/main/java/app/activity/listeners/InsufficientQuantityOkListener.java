/*
 * OK button handler for a quantity warning dialog on ProductDetails. It closes the dialog, then
 * writes the given text into the screen's quantityInput, and swallows any exception so the tap
 * never crashes.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.activities.ProductDetails;

public class InsufficientQuantityOkListener implements View.OnClickListener {

	public final Dialog dialog;
	public final ProductDetails details;
	public final String text;

	public InsufficientQuantityOkListener(final ProductDetails details,
			final Dialog dialog, final String text) {
		this.details = details;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(final View view) {
		try {
			dialog.dismiss();
			details.quantityInput.setText(text);
		} catch (final Exception e) {

		}
	}
}
