/*
 * Handles the change-PIN server reply by parsing it as JSON and checking its Response field. On
 * success it saves the new PIN to the session and moves to the main screen; any other outcome
 * shows the same retry Snackbar.
 */
package app.activity.listeners;

import android.content.Intent;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangePin;
import com.sybevan.bazarex.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class ChangePinResponseListener implements Response.Listener<String> {

	public final String newPin;
	public final ChangePin activity;

	public ChangePinResponseListener(final ChangePin activity,
			final String newPin) {
		this.activity = activity;
		this.newPin = newPin;
	}

	@Override
	public void onResponse(final String response) {

		// The progress dialog is closed first, so it disappears whichever branch follows.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		if (response != null && response.length() > 0) {
			try {

				final JSONObject responseJson = new JSONObject(response);
				// The check is a substring match, so any Response value containing "Success"
				// counts as success; a missing Response key throws and lands in the catch.
				if (responseJson.getString("Response")
						.contains("Success")) {
					// The PIN is saved locally only after the server confirms, so local and server
					// PINs stay in step when the call fails.
					activity.session.savePin(newPin);

					final Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in1,
							R.anim.slide_out1);
					// Finishing removes the PIN screen, so Back from the main screen does not
					// return to it.
					activity.finish();
				} else {
					final Snackbar snackbar = Snackbar
							.make(activity.rootLayout, "Please Try Again !",
									Snackbar.LENGTH_LONG);
					snackbar.getView()
							.setBackgroundResource(R.color.colorPrimary);
					snackbar.show();
				}
			} catch (final Exception e) {
				// Malformed JSON or a missing key gets the same retry message as a reported
				// failure.
				final Snackbar snackbar = Snackbar.make(activity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
				snackbar.getView().setBackgroundResource(R.color.colorPrimary);
				snackbar.show();
			}
		} else {
			// An empty or null body is treated as a failure without any parse attempt.
			final Snackbar snackbar = Snackbar.make(activity.rootLayout,
					"Please Try Again !", Snackbar.LENGTH_LONG);
			snackbar.getView()
					.setBackgroundResource(R.color.colorPrimary);
			snackbar.show();
		}
	}
}
