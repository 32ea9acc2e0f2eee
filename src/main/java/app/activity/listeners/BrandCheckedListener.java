/*
 * Keeps pendingBrands in step with one brand checkbox. Checking adds a map of brand_id, type and
 * name, and unchecking removes the map holding the same three values. After either change the
 * collection is rebuilt from a HashSet, so duplicates collapse and the earlier order is not kept.
 */
package app.activity.listeners;

import android.widget.CompoundButton;

import com.sybevan.bazarex.activities.SearchResults;

import java.util.HashMap;
import java.util.HashSet;

public class BrandCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final String name;
    public final int type;
    public final String brandId;
    public final SearchResults.BrandFilterAdapter adapter;

    public BrandCheckedListener(SearchResults.BrandFilterAdapter adapter, String brandId, int type, String name) {
        this.adapter = adapter;
        this.brandId = brandId;
        this.type = type;
        this.name = name;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            if (isChecked) {
                HashMap hashMap = new HashMap();
                hashMap.put("brand_id", brandId);
                // type is stored as text, so 3 becomes "3". The uncheck branch builds it the same
                // way, which lets the two maps compare equal.
                hashMap.put("type", "" + type);
                hashMap.put("name", name);
                this.adapter.results.pendingBrands.add(hashMap);
                // Drop duplicate selections.
                HashSet hashSet = new HashSet(this.adapter.results.pendingBrands);
                this.adapter.results.pendingBrands.clear();
                this.adapter.results.pendingBrands.addAll(hashSet);
                return;
            }
            HashMap hashMap2 = new HashMap();
            hashMap2.put("brand_id", brandId);
            hashMap2.put("type", "" + type);
            hashMap2.put("name", name);
            // A freshly built map matches the one added on check because HashMap equality compares
            // keys and values, not identity.
            this.adapter.results.pendingBrands.remove(hashMap2);
            HashSet hashSet2 = new HashSet(this.adapter.results.pendingBrands);
            this.adapter.results.pendingBrands.clear();
            this.adapter.results.pendingBrands.addAll(hashSet2);
        } catch (Exception ignored) {
        }
    }
}
