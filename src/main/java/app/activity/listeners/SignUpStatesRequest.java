/*
 * Volley string request for the SignUp states call. It passes the method, URL and both listeners
 * to StringRequest, and getParams returns a new empty map each time, so the request carries no
 * form fields.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.SignUp;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SignUpStatesRequest extends StringRequest {
    public final SignUp signUp;
    public SignUpStatesRequest(SignUp signUp, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.signUp = signUp;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError
    {
        Map<String, String> params = new HashMap<>();
        return params;
    }
}
