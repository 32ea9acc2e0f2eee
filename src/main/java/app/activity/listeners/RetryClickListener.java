/*
 * Click handler on a cart row that, when a network is available, asks the Cart activity to remove
 * the item identified by value, and otherwise shows a No Internet Connection Snackbar.
 */
package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Cart;
import com.google.android.material.snackbar.Snackbar;

import app.util.NetworkUtils;

public class RetryClickListener implements View.OnClickListener {
    public final Cart.CartAdapter host;
    public final String value;

    public RetryClickListener(Cart.CartAdapter host, String value) {
        this.host = host; this.value = value;
    }

    @Override
    public void onClick(View v) {
        // The network is checked at click time with the adapter's context; any exception, from the
        // check or the removal, is swallowed with no message.
        try {
            if (NetworkUtils.isNetworkAvailable(host.context)) {
                host.cart.removeCartItem(value);
            } else {
                Snackbar snackbar = Snackbar.make(host.cart.layoutPage, "No Internet Connection", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }catch (Exception ignored)
        {

        }
    }
}
