/*
 * Reads the reply to a payment-setup request on the PaymentGateway screen and either hands the
 * whole reply text to the gateway's static transaction-start method or shows a generic retry
 * message.
 */
package app.activity.listeners;

import android.view.View;

import com.android.volley.Response;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

/**
 * Starts the transaction with the raw reply when its response key equals Success, ignoring case.
 * Bad JSON or a missing key shows the same message as a failed reply.
 */
public class PaymentResponseListener implements Response.Listener<String> {
    public final PaymentGateway gateway;

    public PaymentResponseListener(PaymentGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void onResponse(String response) {
        // The cast changes nothing, since response is already a String.
        String s = (String) response;
        if (s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The key here is lowercase response, unlike the Response key read by other
                // listeners; e.g. {"response":"SUCCESS"} starts the transaction, while
                // {"response":"Success!"} does not, since equalsIgnoreCase needs the whole value
                // to match.
                if (jsonObject.getString("response").equalsIgnoreCase("Success")) {
                    // The unparsed string s, not the JSONObject, is passed on, so the callee
                    // receives the full reply text.
                    PaymentGateway.startPaytmTransaction(gateway, s);
                } else {
                    Snackbar snackbar = Snackbar.make(gateway.layPage, "Something went wrong. Please try again later.", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } catch (Exception e) {
                Snackbar snackbar = Snackbar.make(gateway.layPage, "Something went wrong. Please try again later.", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            // A null or empty reply gets the same message as every other failure path.
            Snackbar snackbar = Snackbar.make(gateway.layPage, "Something went wrong. Please try again later.", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
