package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangeModeActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangeModeRequest extends c.b.b.v.h_2 {
	public final String mobile;
	public final ChangeModeActivity activity;

	public ChangeModeRequest(final ChangeModeActivity activity,
			final int method, final String url,
			final c.b.b.p.b_2 responseListener,
			final c.b.b.p.a_2 errorListener, final String mobile) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	public Map<String, String> g() {
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", mobile);
		param.put("token", "");
		return param;
	}
}
