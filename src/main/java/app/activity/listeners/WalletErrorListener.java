/*
 * Handles a failed wallet request by closing the progress dialog and showing whatever wallet data
 * the screen already has.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sybevan.bazarex.activities.Wallet;

public class WalletErrorListener implements Response.ErrorListener {

	public final Wallet wallet;

	public WalletErrorListener(final Wallet activity) {
		wallet = activity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {

		if (wallet.progressDialog.isShowing())
			wallet.progressDialog.dismiss();

		// populate runs even on error, so the screen falls back to stored data rather than staying
		// blank.
		Wallet.populate(wallet);
	}

}
