/*
 * Handles the order reply for PaymentGateway. It first closes the progress dialog. On a Success
 * Response it sets the stored cart count to "0", shows a confirmation snackbar and opens
 * PaymentStatus with page_type "1". Every other outcome opens PaymentStatus with page_type "2": an
 * empty reply, unparseable JSON, a missing Response key or any other text. On every path
 * PaymentGateway is finished so that the status screen replaces it.
 */
package app.activity.listeners;

import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.Response;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.sybevan.bazarex.activities.PaymentStatus;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class PaymentCodResponseListener implements Response.Listener<String> {

	public final PaymentGateway gateway;
	public final ProgressDialog dialog;

	public PaymentCodResponseListener(final PaymentGateway paymentGateway,
			final ProgressDialog progressDialog) {
		super();
		gateway = paymentGateway;
		dialog = progressDialog;
	}

	@Override
	public void onResponse(final String googleResponse) {

		final String response = (String) googleResponse;
		if (dialog.isShowing())
			dialog.dismiss();

		if (response != null && response.length() > 0) {
			try {
				// Declared outside the branches so that both outcomes share the single start,
				// finish and transition below.
				Intent intent;
				final JSONObject responseJson = new JSONObject(response);
				// Uses equalsIgnoreCase, so the whole Response value must be Success in any letter
				// case. A value that merely contains Success takes the failure path.
				if (responseJson.getString("Response")
						.equalsIgnoreCase("Success")) {

					// The cart count is cleared only here, after a confirmed success. A failed
					// order leaves it as it was.
					gateway.sessionManager.setCartCount("0");
					gateway.sessionManager.editor.commit();

					final Snackbar snackbar = Snackbar.make(
							gateway.layPage, "Order Placed Successfully",
							Snackbar.LENGTH_LONG);
					snackbar.getView()
							.setBackgroundResource(R.color.colorPrimary);
					snackbar.show();

					intent = new Intent(gateway,
							PaymentStatus.class);
					intent.putExtra("page_type", "1");

				} else {

					intent = new Intent(gateway,
							PaymentStatus.class);
					intent.putExtra("page_type", "2");
				}
				gateway.startActivity(intent);
				gateway.finish();
				gateway.overridePendingTransition(R.anim.slide_in1,
						R.anim.slide_out1);
			} catch (final Exception e) {
				final Intent intent = new Intent(gateway, PaymentStatus.class);
				intent.putExtra("page_type", "2");
				gateway.startActivity(intent);
				gateway.finish();
				gateway.overridePendingTransition(R.anim.slide_in1,
						R.anim.slide_out1);
			}
		} else {
			final Intent intent = new Intent(gateway, PaymentStatus.class);
			intent.putExtra("page_type", "2");
			gateway.startActivity(intent);
			gateway.finish();
			gateway.overridePendingTransition(R.anim.slide_in1,
					R.anim.slide_out1);
		}
	}
}
