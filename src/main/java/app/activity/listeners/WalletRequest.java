package app.activity.listeners;

import com.sybevan.bazarex.activities.Wallet;

import java.util.HashMap;
import java.util.Map;

public class WalletRequest extends c.b.b.v.h_2 {
	public final Wallet wallet;

	public WalletRequest(final Wallet walletActivity, final int method,
			final String url, final c.b.b.p.b_2 responseListener,
			final c.b.b.p.a_2 errorListener) {
		super(method, url, responseListener, errorListener);
		wallet = walletActivity;
	}

	@Override
	public Map<String, String> g() {
		final HashMap<String, String> param = new HashMap<String, String>();
		param.put("vendor_id", wallet.retailerId);
		return param;
	}
}
