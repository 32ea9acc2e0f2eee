package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangeModeActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangeModeSearchRequest extends c.b.b.v.h_2 {
    public final ChangeModeActivity activity;
    public final String keyword;
    public ChangeModeSearchRequest(ChangeModeActivity activity,int method, String url, c.b.b.p.b_2 listener, c.b.b.p.a_2 errorListener,String keyword)
    {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.keyword = keyword;
    }
    @Override
    public Map<String, String> g()
    {
        // The search is scoped to the activity's retailerId, which is read each time g() runs.
        Map<String, String> params = new HashMap<>();
        params.put("vendor_id",this.activity.retailerId);
        params.put("keyword",this.keyword);
        return params;
    }
}
