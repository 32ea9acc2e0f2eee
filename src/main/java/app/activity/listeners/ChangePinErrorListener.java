/*
 * Handles a failed change-PIN network call by closing the activity's progress dialog and showing a
 * retry message in a Snackbar.
 */
package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangePin;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ChangePinErrorListener implements Response.ErrorListener {

	public final ChangePin activity;

	public ChangePinErrorListener(final ChangePin activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {

		// Dismiss is guarded so an error arriving after the dialog closed does not call dismiss
		// twice.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		final Snackbar snackbar = Snackbar.make(activity.rootLayout,
				"Please Try Again !", Snackbar.LENGTH_LONG);
		snackbar.getView()
				.setBackgroundResource(R.color.colorPrimary);
		snackbar.show();
	}
}
