package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangePin;

import java.util.HashMap;
import java.util.Map;

public class ChangePinRequest extends c.b.b.v.h_2 {
	public final String pin;
	public final ChangePin activity;

	public ChangePinRequest(final ChangePin activity, final int method,
			final String url, final c.b.b.p.b_2 responseListener,
			final c.b.b.p.a_2 errorListener, final String pin) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
		this.pin = pin;
	}

	@Override
	public Map<String, String> g() {
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", activity.retailerId);
		param.put("pin", pin);
		return param;
	}
}
