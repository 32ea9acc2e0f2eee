/*
 * A string request that sends the category id as the form field "category_id". The reply text goes
 * to the success or error listener passed in.
 */
package app.cart;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CategoryRequest extends StringRequest {
    public final String categoryId;
    public CategoryRequest(CategoryAdapter owner, int method, String url, Response.Listener<String> successListener, Response.ErrorListener errorListener, String categoryId) {
        super(method, url, successListener, errorListener);
        this.categoryId = categoryId;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        return params;
    }
}
