/*
 * Builds the Volley wallet request, posting the retailer id as the vendor_id form parameter.
 */
package app.activity.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.Wallet;

import java.util.HashMap;
import java.util.Map;

public class WalletRequest extends StringRequest {
	public final Wallet wallet;

	public WalletRequest(final Wallet walletActivity, final int method,
			final String url, final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener) {
		super(method, url, responseListener, errorListener);
		wallet = walletActivity;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		final HashMap<String, String> param = new HashMap<String, String>();
		// The id is read from the wallet activity when Volley builds the body, so it must be set
		// before the request is sent.
		param.put("vendor_id", wallet.retailerId);
		return param;
	}
}
