/*
 * Volley string request that sends the retailer id and the new PIN as form parameters.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.SetPIN;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SetPinRequest extends StringRequest {
    public final SetPIN pinActivity;
    public final String pin;

    public SetPinRequest(SetPIN pinActivity, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String pin) {
        super(method, url, responseListener, errorListener);
        this.pinActivity = pinActivity;
        this.pin = pin;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("id", pinActivity.retailerId);
        hashMap.put("pin", pin);
        return hashMap;
    }
}
