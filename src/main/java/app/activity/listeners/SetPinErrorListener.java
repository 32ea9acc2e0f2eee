/*
 * Volley error callback for the PIN request: it closes the progress dialog if it is still showing,
 * then shows a generic retry snackbar on the PIN layout. The VolleyError is not read, so every
 * failure looks the same to the user.
 */
package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SetPIN;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SetPinErrorListener implements Response.ErrorListener {
    public final SetPIN pinActivity;

    public SetPinErrorListener(SetPIN pinActivity) {
        this.pinActivity = pinActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (pinActivity.progressDialog.isShowing()) {
            pinActivity.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.make(pinActivity.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
