package app.activity.listeners;

import com.sybevan.bazarex.activities.SearchResults;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class ProductIdDescComparator implements Comparator {
    public final SearchResults results;

    public ProductIdDescComparator(SearchResults searchResults) {
        this.results = searchResults;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Float f = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) obj2).get("product_id"))));
        Float f2 = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) obj).get("product_id"))));
        return f.compareTo(f2);
    }
}
