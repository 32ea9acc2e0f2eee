package app.cart;

import java.util.HashMap;
import java.util.Map;

public class CategoryRequest extends c.b.b.v.h_2 {
    public final String categoryId;
    public CategoryRequest(CategoryFragment owner, int method, String url, c.b.b.p.b_2 successListener, c.b.b.p.a_2 errorListener, String categoryId) {
        super(method, url, successListener, errorListener);
        this.categoryId = categoryId;
    }
    @Override
    public Map<String, String> g() {
        // A fresh map per call carries only category_id. A null id is put in as null.
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        return params;
    }
}
