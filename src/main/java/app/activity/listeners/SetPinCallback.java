package app.activity.listeners;

import android.content.Intent;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.SetPIN;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import org.json.JSONObject;

public class SetPinCallback implements Response.Listener<String> {
    public final SetPIN pin;
    public final String mobile;

    public SetPinCallback(SetPIN pin, String mobile) {
        this.pin = pin;
        this.mobile = mobile;
    }

    @Override
    public void onResponse(String response) {
        if (this.pin.progressDialog.isShowing()) {
            this.pin.progressDialog.dismiss();
        }
        if (response != null && response.length() > 0) {
            try {
                // "Success" is matched as a substring of Response.
                if (new JSONObject(response).getString("Response").contains("Success")) {
                    // The new PIN is saved to the session before MainActivity starts. finish
                    // removes this screen from the back stack.
                    this.pin.session.saveMobile(mobile);
                    Intent intent = new Intent(pin, MainActivity.class);
                    pin.startActivity(intent);
                    pin.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    pin.finish();
                    return;
                }
                Snackbar snackbar = Snackbar.make(this.pin.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } catch (Exception e) {
                Snackbar snackbar = Snackbar.make(this.pin.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
                (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(this.pin.pinLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
            (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
