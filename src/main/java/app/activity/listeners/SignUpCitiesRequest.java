/*
 * Volley string request whose only form field is state_id, taken from the SignUp activity. The
 * method, URL and listeners are passed straight to StringRequest.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.SignUp;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SignUpCitiesRequest extends StringRequest {
    /**
     * Held so that getParams can read stateId when the body is built. A null stateId is put into
     * the map as null.
     */
    public final SignUp signUpActivity;

    public SignUpCitiesRequest(SignUp signUpActivity, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.signUpActivity = signUpActivity;
    }

    /**
     * stateId is read from the activity each time the map is built, so it carries the current
     * value.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("state_id", signUpActivity.stateId);
        return hashMap;
    }
}
