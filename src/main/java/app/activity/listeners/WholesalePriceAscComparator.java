package app.activity.listeners;

import com.sybevan.bazarex.activities.SearchResults;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class WholesalePriceAscComparator implements Comparator {
    public final SearchResults results;

    public WholesalePriceAscComparator(SearchResults searchResults){
        this.results = searchResults;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Float f = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) obj).get("wholesale_offer_price"))));
        Float f2 = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) obj2).get("wholesale_offer_price"))));
        return f.compareTo(f2);
    }
}
