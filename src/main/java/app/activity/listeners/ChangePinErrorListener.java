package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangePin;
import com.google.android.material.snackbar.Snackbar;

public class ChangePinErrorListener implements c.b.b.p.a_2 {

	public final ChangePin pin;

	public ChangePinErrorListener(final ChangePin activity) {
		super();
		pin = activity;
	}

	@Override
	public void a(final c.b.b.t error) {

		if (pin.progressDialog.isShowing())
			pin.progressDialog.dismiss();

		final Snackbar snackbar = Snackbar.make(pin.rootLayout,
				"Please Try Again !", Snackbar.LENGTH_LONG);
		snackbar.c_4
				.setBackgroundResource(R.color.colorPrimary);
		snackbar.i();
	}
}
