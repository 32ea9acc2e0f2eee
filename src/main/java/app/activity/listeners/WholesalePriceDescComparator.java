/*
 * Sorts product maps by wholesale_offer_price read as a number, highest first, the mirror of
 * WholesalePriceAscComparator.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.SearchResults;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

public class WholesalePriceDescComparator implements Comparator {
    public final SearchResults results;

    public WholesalePriceDescComparator(SearchResults searchResults) {
        this.results = searchResults;
    }

    @Override
    public int compare(Object first, Object second) {
        // Comparing second against first reverses the order, so "100" comes before "99.5". A
        // missing price throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        Float secondPrice = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) second).get("wholesale_offer_price"))));
        Float firstPrice = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) first).get("wholesale_offer_price"))));
        return secondPrice.compareTo(firstPrice);
    }
}
