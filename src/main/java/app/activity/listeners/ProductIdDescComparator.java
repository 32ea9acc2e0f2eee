/*
 * Sorts product maps by product_id read as a number, highest first.
 */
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
    public int compare(Object first, Object second) {
        // The ids are parsed as floats, so "12" sorts before "7"; comparing second against first
        // gives descending order. A missing id throws NullPointerException, and non-numeric text
        // throws NumberFormatException.
        Float secondId = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) second).get("product_id"))));
        Float firstId = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) first).get("product_id"))));
        return secondId.compareTo(firstId);
    }
}
