/*
 * Handles the server reply after the user submits a new PIN. When the JSON "Response" field
 * contains "Success", it saves the entered PIN to the session and moves to MainActivity. Any other
 * reply, an empty reply or a parse error leaves the user on the PIN screen with a "Please Try
 * Again !" snackbar.
 */
package app.activity.listeners;

import android.content.Intent;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.SetPIN;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class SetPinCallback implements Response.Listener<String> {
    public final SetPIN activity;
    public final String enteredPin;

    public SetPinCallback(SetPIN activity, String enteredPin) {
        this.activity = activity;
        this.enteredPin = enteredPin;
    }

    @Override
    public void onResponse(String response) {
        // The dialog is closed before anything else, so every branch, including the error ones,
        // ends with it gone.
        if (this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        if (response != null && response.length() > 0) {
            try {
                if (new JSONObject(response).getString("Response").contains("Success")) {
                    // The new PIN is saved to the session before MainActivity starts. finish
                    // removes this screen from the back stack.
                    this.activity.session.savePin(enteredPin);
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    activity.finish();
                    return;
                }
                // A well-formed reply without "Success" shows the retry message. savePin is not
                // called, so the session is left as it was.
                Snackbar snackbar = Snackbar.make(this.activity.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } catch (Exception e) {
                // Invalid JSON or a missing "Response" key lands here.
                Snackbar snackbar = Snackbar.make(this.activity.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(this.activity.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
            (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
