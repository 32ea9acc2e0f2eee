/*
 * Volley error callback that dismisses the progress dialog and opens PaymentStatus with page_type
 * "2". It then finishes PaymentGateway, so the status screen takes its place and back does not
 * return to the payment screen.
 */
package app.activity.listeners;

import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.sybevan.bazarex.activities.PaymentStatus;

public class PaymentCodErrorListener implements Response.ErrorListener {

	public final PaymentGateway gateway;
	public final ProgressDialog dialog;

	public PaymentCodErrorListener(final PaymentGateway paymentGateway,
			final ProgressDialog progressDialog) {
		super();
		gateway = paymentGateway;
		dialog = progressDialog;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (dialog.isShowing())
			dialog.dismiss();

		final Intent failureIntent = new Intent(gateway,
				PaymentStatus.class);
		// PaymentCodResponseListener sends this same "2" on each of its failure paths, so
		// PaymentStatus gets one value for every failure.
		failureIntent.putExtra("page_type", "2");
		gateway.startActivity(failureIntent);
		gateway.finish();
		gateway.overridePendingTransition(R.anim.slide_in1,
				R.anim.slide_out1);
	}
}
