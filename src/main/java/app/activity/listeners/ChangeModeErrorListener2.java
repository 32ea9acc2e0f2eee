package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.google.android.material.snackbar.Snackbar;

public class ChangeModeErrorListener2 implements c.b.b.p.a_2 {

	public final ChangeModeActivity activity;

	public ChangeModeErrorListener2(final ChangeModeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(final c.b.b.t error) {

		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();

		final Snackbar snackbar = Snackbar.make(activity.rootLayout,
				"Please Try Again !", Snackbar.LENGTH_LONG);
		snackbar.c_4
				.setBackgroundResource(R.color.colorPrimary);
		snackbar.i();
	}
}
