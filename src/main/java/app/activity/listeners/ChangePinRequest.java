/*
 * Builds the Volley change-PIN request, posting the retailer id read from the activity together
 * with the new PIN given at construction.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangePin;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePinRequest extends StringRequest {
	public final String pin;
	public final ChangePin activity;

	public ChangePinRequest(final ChangePin activity, final int method,
			final String url, final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener, final String pin) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
		this.pin = pin;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		final HashMap<String, String> param = new HashMap<String, String>();
		// The retailer id is read from the activity when Volley asks for the body, not when the
		// request is constructed, so a later change to that field is what gets sent.
		param.put("id", activity.retailerId);
		param.put("pin", pin);
		return param;
	}
}
