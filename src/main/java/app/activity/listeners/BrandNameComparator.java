/*
 * Orders brand maps by their brand_name_english text, ignoring case, so "apple" sorts before
 * "Banana". A map without that name makes compare throw.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.SearchResults;

import java.util.Comparator;
import java.util.HashMap;

public class BrandNameComparator implements Comparator {
    public BrandNameComparator(SearchResults searchResults){

    }

    @Override
    public int compare(Object first, Object second) {
        return ((String)((HashMap)first).get("brand_name_english")).compareToIgnoreCase((String) ((HashMap)second).get("brand_name_english"));
    }
}
