package app.activity.listeners;

import android.content.Intent;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangePin;
import com.sybevan.bazarex.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class ChangePinResponseListener implements Response.Listener<String> {

	public final String mobile;
	public final ChangePin pin;

	public ChangePinResponseListener(final ChangePin activity,
			final String mobile) {
		super();
		pin = activity;
		this.mobile = mobile;
	}

	@Override
	public void onResponse(final String response) {

		if (pin.progressDialog.isShowing())
			pin.progressDialog.dismiss();

		if (response != null && response.length() > 0) {
			try {

				final JSONObject responseJson = new JSONObject(response);
				if (responseJson.getString("Response")
						.contains("Success")) {
					pin.session.saveMobile(mobile);

					final Intent intent = new Intent(pin, MainActivity.class);
					pin.startActivity(intent);
					pin.overridePendingTransition(R.anim.slide_in1,
							R.anim.slide_out1);
					pin.finish();
				} else {
					final Snackbar snackbar = Snackbar
							.make(pin.rootLayout, "Please Try Again !",
									Snackbar.LENGTH_LONG);
					snackbar.getView()
							.setBackgroundResource(R.color.colorPrimary);
					snackbar.show();
				}
			} catch (final Exception e) {
				final Snackbar snackbar = Snackbar.make(pin.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
				snackbar.getView().setBackgroundResource(R.color.colorPrimary);
				snackbar.show();
			}
		} else {
			final Snackbar snackbar = Snackbar.make(pin.rootLayout,
					"Please Try Again !", Snackbar.LENGTH_LONG);
			snackbar.getView()
					.setBackgroundResource(R.color.colorPrimary);
			snackbar.show();
		}
	}
}
