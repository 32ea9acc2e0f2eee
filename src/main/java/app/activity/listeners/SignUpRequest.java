/*
 * Volley string request that carries the sign-up form. The fields are fixed at construction and
 * turned into form parameters when Volley builds the request body. The response and error
 * listeners are passed straight to StringRequest.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.SignUp;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SignUpRequest extends StringRequest {
    public final SignUp signUpActivity;
    public final String companyName;
    public final String contactPersonName;
    public final String email;
    public final String mobile;
    public final String landline;
    public final String gst;
    public final String address;
    public final String state;
    public final String city;
    public final String pincode;

    /**
     * The activity reference is kept alongside the form values, but getParams reads only the ten
     * form fields.
     */
    public SignUpRequest(SignUp signUpActivity, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String companyName, String contactPersonName, String email, String mobile, String landline, String gst, String address, String state, String city, String pincode) {
        super(method, url, responseListener, errorListener);
        this.signUpActivity = signUpActivity;
        this.companyName = companyName;
        this.contactPersonName = contactPersonName;
        this.email = email;
        this.mobile = mobile;
        this.landline = landline;
        this.gst = gst;
        this.address = address;
        this.state = state;
        this.city = city;
        this.pincode = pincode;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> hashMap = new HashMap<>();
        // Some form keys differ from the field names: companyName goes out as "ret_company_name"
        // and gst as "gstin". Renaming either key changes what the server receives.
        hashMap.put("ret_company_name", companyName);
        hashMap.put("contact_person_name", contactPersonName);
        hashMap.put("email", email);
        hashMap.put("mobile", mobile);
        hashMap.put("landline", landline);
        hashMap.put("gstin", gst);
        hashMap.put("address", address);
        hashMap.put("state", state);
        hashMap.put("city", city);
        hashMap.put("pincode", pincode);
        return hashMap;
    }
}
