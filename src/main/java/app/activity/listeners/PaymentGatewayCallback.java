/*
 * Receives Paytm transaction callbacks for the payment-gateway screen and routes each outcome.
 * Every failure path opens the payment-status screen with page_type "2", cancellation uses "3",
 * and a successful response hands off to the gateway's cash-on-delivery order placement instead of
 * opening a status page.
 */
package app.activity.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.sybevan.bazarex.activities.PaymentStatus;

public class PaymentGatewayCallback implements PaytmPaymentTransactionCallback {

	public final PaymentGateway gateway;


	public PaymentGatewayCallback(final PaymentGateway gateway) {
		super();
		this.gateway = gateway;
	}

	@Override
	public void clientAuthenticationFailed(final String paramString) {
		final Intent intent = new Intent(gateway,
				PaymentStatus.class);
		// page_type "2" is shared by authentication failure, no network, UI error and an
		// unsuccessful transaction response, so the status screen cannot tell these apart.
		intent.putExtra("page_type", "2");
		gateway.startActivity(intent);
		// The gateway is finished after starting the status screen, so Back does not return to the
		// payment page.
		gateway.finish();
		gateway.overridePendingTransition(R.anim.slide_in1,
				R.anim.slide_out1);
	}

	@Override
	public void networkNotAvailable() {
		final Intent intent = new Intent(gateway,
				PaymentStatus.class);
		intent.putExtra("page_type", "2");
		gateway.startActivity(intent);
		gateway.finish();
		gateway.overridePendingTransition(R.anim.slide_in1,
				R.anim.slide_out1);
	}

	@Override
	public void onTransactionCancel(final String paramString, final Bundle bundle) {
		final Intent intent = new Intent(gateway,
				PaymentStatus.class);
		// Cancellation alone uses page_type "3", separating a user cancel from a failure.
		intent.putExtra("page_type", "3");
		gateway.startActivity(intent);
		gateway.finish();
		gateway.overridePendingTransition(R.anim.slide_in1,
				R.anim.slide_out1);
	}

	@Override
	public void onTransactionResponse(final Bundle paramBundle) {
		// A missing RESPMSG gives null, which is treated as failure; otherwise success is a
		// substring match on "Success".
		final String resposeMsg = paramBundle.getString("RESPMSG");
		if (resposeMsg == null || !resposeMsg.contains("Success")) {
			final Intent intent = new Intent(gateway, PaymentStatus.class);
			intent.putExtra("page_type", "2");
			gateway.startActivity(intent);
			gateway.finish();
			gateway.overridePendingTransition(R.anim.slide_in1,
					R.anim.slide_out1);
		} else {
			// On success no status screen is started here; what follows depends on placeCodOrder.
			PaymentGateway.placeCodOrder(gateway);
		}
	}

	@Override
	public void someUIErrorOccurred(final String paramString) {
		final Intent intent = new Intent(gateway,
				PaymentStatus.class);
		intent.putExtra("page_type", "2");
		gateway.startActivity(intent);
		gateway.finish();
		gateway.overridePendingTransition(R.anim.slide_in1,
				R.anim.slide_out1);
	}

}
