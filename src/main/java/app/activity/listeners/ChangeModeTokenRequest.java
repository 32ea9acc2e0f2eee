/*
 * Volley string request that sends two form fields: the activity's retailerId as vendor_id, and
 * the keyword given at construction. The method, URL and both listeners are passed straight
 * through to StringRequest.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.activities.ChangeModeActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangeModeTokenRequest extends StringRequest {
    public final ChangeModeActivity activity;
    /**
     * Fixed for the life of the request, unlike vendor_id.
     */
    public final String keyword;
    public ChangeModeTokenRequest(ChangeModeActivity activity,int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,String keyword)
    {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.keyword = keyword;
    }
    @Override
    public Map<String, String> getParams()
    {
        // The search is scoped to the activity's retailerId, which is read each time getParams() runs.
        Map<String, String> params = new HashMap<>();
        params.put("vendor_id",this.activity.retailerId);
        params.put("keyword",this.keyword);
        return params;
    }
}
