/*
 * Builds a Volley string request that carries a mobile number as form parameters, for use by the
 * change-mode screen. The activity reference is stored, but the parameters use only the mobile
 * value.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.ChangeModeActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangeModeRequest extends StringRequest {
	public final String mobile;
	public final ChangeModeActivity activity;

	public ChangeModeRequest(final ChangeModeActivity activity,
			final int method, final String url,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener, final String mobile) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public Map<String, String> getParams() {
		// A new map is built on each call, so the body always holds the mobile value fixed at
		// construction plus a token entry.
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", mobile);
		param.put("token", "");
		return param;
	}
}
