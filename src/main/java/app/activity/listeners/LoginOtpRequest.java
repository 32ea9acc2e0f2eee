/*
 * Volley string request that sends the mobile number and a token as form parameters for the login
 * OTP call.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.Login;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginOtpRequest extends StringRequest {
    public final Login login;
    public final String mobile;
    public final String token;

    public LoginOtpRequest(Login login, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String mobile, String token) {
        super(method, url, responseListener, errorListener);
        this.login = login;
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("token", token);
        return hashMap;
    }
}
