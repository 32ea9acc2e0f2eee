package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

/**
 * Starts the transaction with the raw reply when its response key equals Success, ignoring case.
 * Bad JSON or a missing key is swallowed with no message.
 */
public class PaymentResponseListener implements c.b.b.p.b_2 {
    public final PaymentGateway gateway;

    public PaymentResponseListener(PaymentGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void a(Object response) {
        String s = (String) response;
        if (s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // This reply uses a lowercase response key, unlike the Response key in the other
                // replies.
                if (jsonObject.getString("response").equalsIgnoreCase("Success")) {
                    PaymentGateway.startPaytmTransaction(gateway, s);
                } else {
                    Snackbar snackbar = Snackbar.h(gateway.layPage, "Something went wrong. Please try again later.", 0);
                    View snackbarView = snackbar.c_4;
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.i();
                }
            } catch (Exception ignored) {
            }
        } else {
            Snackbar snackbar = Snackbar.h(gateway.layPage, "Something went wrong. Please try again later.", 0);
            View snackbarView = snackbar.c_4;
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.i();
        }
    }
}
