package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangePin;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ChangePinErrorListener implements Response.ErrorListener {

	public final ChangePin pin;

	public ChangePinErrorListener(final ChangePin activity) {
		super();
		pin = activity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {

		if (pin.progressDialog.isShowing())
			pin.progressDialog.dismiss();

		final Snackbar snackbar = Snackbar.make(pin.rootLayout,
				"Please Try Again !", Snackbar.LENGTH_LONG);
		snackbar.getView()
				.setBackgroundResource(R.color.colorPrimary);
		snackbar.show();
	}
}
