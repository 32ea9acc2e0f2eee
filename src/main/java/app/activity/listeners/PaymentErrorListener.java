/*
 * On any Volley failure of a payment request, shows a long Snackbar with a generic retry message
 * on the PaymentGateway page, tinted with the primary color; the error itself is not read.
 */
package app.activity.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.google.android.material.snackbar.Snackbar;

public class PaymentErrorListener implements Response.ErrorListener {
    public final PaymentGateway gateway;

    public PaymentErrorListener(PaymentGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Snackbar snackbar = Snackbar.make(gateway.layPage, "Something went wrong. Please try again later.", Snackbar.LENGTH_LONG);
        // The background is set on the Snackbar's own view before show, so the tint is in place
        // when it appears.
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
