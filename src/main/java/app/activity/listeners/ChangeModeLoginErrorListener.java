/*
 * Volley error callback that closes ChangeModeActivity's progress dialog if it is still open and
 * shows a retry snackbar on the root layout. The error itself is never inspected.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.google.android.material.snackbar.Snackbar;

public class ChangeModeLoginErrorListener implements Response.ErrorListener {

	public final ChangeModeActivity activity;

	public ChangeModeLoginErrorListener(final ChangeModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {

		// Guarded so that a dialog which is already closed is not dismissed a second time.
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		final Snackbar snackbar = Snackbar.make(activity.rootLayout,
				"Please Try Again !", Snackbar.LENGTH_LONG);
		snackbar.getView()
				.setBackgroundResource(R.color.colorPrimary);
		snackbar.show();
	}
}
