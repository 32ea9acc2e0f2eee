/*
 * Sorts product maps by wholesale_offer_price read as a number, lowest first.
 */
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
    public int compare(Object first, Object second) {
        // Parsing as float puts "99.5" before "100", which plain text order would reverse. A
        // missing price throws NullPointerException, and text that is not a number throws
        // NumberFormatException.
        Float firstPrice = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) first).get("wholesale_offer_price"))));
        Float secondPrice = Float.valueOf(Float.parseFloat(Objects.requireNonNull((String) ((HashMap) second).get("wholesale_offer_price"))));
        return firstPrice.compareTo(secondPrice);
    }
}
