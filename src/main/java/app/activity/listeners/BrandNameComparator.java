package app.activity.listeners;

import com.sybevan.bazarex.activities.SearchResults;

import java.util.Comparator;
import java.util.HashMap;

public class BrandNameComparator implements Comparator {
    public BrandNameComparator(SearchResults searchResults){

    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((String)((HashMap)obj).get("brand_name_english")).compareToIgnoreCase((String) ((HashMap)obj2).get("brand_name_english"));
    }
}
