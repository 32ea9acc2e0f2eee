package app.activity.listeners;

import com.sybevan.bazarex.activities.Wallet;

public class WalletErrorListener implements c.b.b.p.a_2 {

	public final Wallet wallet;

	public WalletErrorListener(final Wallet activty) {
		super();
		wallet = activty;
	}

	@Override
	public void a(final c.b.b.t error) {

		if (wallet.progressDialog.isShowing())
			wallet.progressDialog.dismiss();

		Wallet.populate(wallet);
	}

}
