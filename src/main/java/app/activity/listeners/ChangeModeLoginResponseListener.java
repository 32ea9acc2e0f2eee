/*
 * Handles the change-mode login reply. It closes the progress dialog, and when the JSON Response
 * field contains Success it opens OtpVerificationForForgotPin with the mobile number. Three other
 * cases end in the same retry snackbar and leave the user on ChangeModeActivity: an empty reply, a
 * reply without Success, and one that fails to parse or lacks the key.
 */
package app.activity.listeners;

import android.content.Intent;

import com.android.volley.Response;
import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.sybevan.bazarex.activities.OtpVerificationForForgotPin;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

public class ChangeModeLoginResponseListener implements Response.Listener<String> {

	public final ChangeModeActivity activity;
	/**
	 * The number handed to the OTP screen as the mobile extra. It is fixed at construction and
	 * never read from the reply.
	 */
	public final String mobile;

	public ChangeModeLoginResponseListener(final ChangeModeActivity activity,
			final String mobile) {
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public void onResponse(final String response) {

		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		if (response != null && response.length() > 0) {
			try {
				final JSONObject responseJson = new JSONObject(response);
				// Uses contains rather than equals, so any Response text that holds Success opens
				// the OTP screen.
				if (responseJson.getString("Response")
						.contains("Success")) {
					final Intent intent = new Intent(activity,
							OtpVerificationForForgotPin.class);
					intent.putExtra("mobile", mobile);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in1,
							R.anim.slide_out1);
				} else {
					final Snackbar snackbar = Snackbar
							.make(activity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
					snackbar
							.getView()
							.setBackgroundResource(R.color.colorPrimary);
					snackbar.show();
				}
			} catch (final Exception e) {
				final Snackbar snackbar = Snackbar.make(activity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
				snackbar.getView().setBackgroundResource(R.color.colorPrimary);
				snackbar.show();
			}
		} else {
			final Snackbar snackbar = Snackbar.make(
					activity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
			snackbar.getView()
					.setBackgroundResource(R.color.colorPrimary);
			snackbar.show();
		}

	}
}
