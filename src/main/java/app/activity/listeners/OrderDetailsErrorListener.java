package app.activity.listeners;

import com.sybevan.bazarex.activities.OrderDetails;

public class OrderDetailsErrorListener implements c.b.b.p.a_2 {
    public final OrderDetails details;

    public OrderDetailsErrorListener(OrderDetails details) {
        this.details = details;
    }

    @Override
    public void a(c.b.b.t error) {
        // Only closes the dialog. The list is left as it was and no message is shown.
        if (details.progressDialog.isShowing()) {
            details.progressDialog.dismiss();
        }
    }
}
