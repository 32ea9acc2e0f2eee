package app.cart;

import java.util.HashMap;
import java.util.Map;

public class SubCategoryRequest extends c.b.b.v.h_2 {
    public final String subcategoryId;
    public SubCategoryRequest(SubCategoryAdapter owner, int method, String url, c.b.b.p.b_2 successListener, c.b.b.p.a_2 errorListener, String subcategoryId) {
        super(method, url, successListener, errorListener);
        this.subcategoryId = subcategoryId;
    }
    @Override
    public Map<String, String> g() {
        // Builds a new map on each call, holding one parameter, subcat_id, taken from the id given
        // at construction.
        HashMap<String, String> params = new HashMap<>();
        params.put("subcat_id", subcategoryId);
        return params;
    }
}
