package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.google.android.material.snackbar.Snackbar;

public class PaymentErrorListener implements c.b.b.p.a_2 {
    public final PaymentGateway gateway;

    public PaymentErrorListener(PaymentGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public void a(c.b.b.t error) {
        // Every request error shows the same retry message. No dialog is closed and no state
        // changes.
        Snackbar snackbar = Snackbar.h(gateway.layPage, "Something went wrong. Please try again later.", 0);
        View snackbarView = snackbar.c_4;
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.i();
    }
}
