/*
 * A string request that posts the subcategory id under the form field "subcat_id" and hands the
 * reply to the given listeners.
 */
package app.cart;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SubCategoryRequest extends StringRequest {
    public final String subcategoryId;
    public SubCategoryRequest(SubCategoryAdapter owner, int method, String url, Response.Listener<String> successListener, Response.ErrorListener errorListener, String subcategoryId) {
        super(method, url, successListener, errorListener);
        this.subcategoryId = subcategoryId;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        params.put("subcat_id", subcategoryId);
        return params;
    }
}
