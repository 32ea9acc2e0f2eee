/*
 * Drives the search screen from the home screen's search icon and checks what it shows against the
 * requests in the backend's log. The areas covered are typed terms, paging on scroll, term checks,
 * the sort dialog and the filter dialog with brand checkboxes and a price range bar. Every test
 * first calls openFromHome, which sets the search field that searchFor, sortBy, openFilter and
 * price read. Tests that sort or filter wait for productAdapter before touching the list. tap and
 * row run the main looper or a layout pass, so a click or a scroll has taken effect before the
 * next assertion.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.SearchResults;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/** Search from the home screen, its sort and its filters. */
public class SearchTest extends AppTestCase {
    /**
     * Set only by openFromHome; the helpers below all read it, so calling them first throws
     * NullPointerException.
     */
    private SearchResults search;

    /**
     * Clicks, then drains the main looper, so that work the click posts (dialog dismissal, adapter
     * updates) has run before the caller looks.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After the scroll, the explicit measure and layout at 480 by 800 pixels makes the list bind
     * the rows now in view. A position still outside that area has no view holder, so the call on
     * null throws instead of returning.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Both overloads cast the found view to TextView, so a non-text id throws ClassCastException
     * and a missing id throws NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens MainActivity, clicks its search icon and keeps the SearchResults screen that the click
     * started.
     */
    private void openFromHome() {
        MainActivity main = open(MainActivity.class);
        tap(main.searchIcon);
        search = follow(main, SearchResults.class);
    }

    /**
     * Submits through the search icon, not the keyboard action; an empty term is still passed on,
     * which is how the empty-term prompt is reached.
     */
    private void searchFor(String term) {
        search.searchInput.setText(term);
        tap(search.searchIcon);
    }

    /** Waits, letting time pass for snackbar animations, until the screen shows the text. */
    private void appears(String text) {
        waitUntil(() -> {
            idleFor(100);
            return showsText(search, text);
        });
    }

    /**
     * A logged line counts only if it is a POST to /products and every given key=value stands as a
     * whole entry of the logged map, preceded by { or a space and followed by a comma or }. So
     * "id=oil" does not match inside "vendor_id=oil", and "end=30" does not match "end=300";
     * Pattern.quote keeps = and other signs literal.
     */
    private boolean posted(String... params) {
        return backend.log().stream().anyMatch(line -> line.startsWith("POST /products ")
                && Arrays.stream(params).allMatch(p -> line.matches(".*[{ ]" + Pattern.quote(p) + "[,}].*")));
    }

    @Test
    public void searchListsMatchesAndPagesOn() {
        openFromHome();
        // The results area stays hidden until a search has been made.
        assertEquals(View.GONE, search.mainLayout.getVisibility());
        searchFor("bzx");
        waitUntil(() -> search.productAdapter != null);
        // The first request asks for entries 0 to 30, and a full page of 30 is listed.
        assertEquals(30, search.productAdapter.getItemCount());
        assertEquals(View.VISIBLE, search.filterSortLayout.getVisibility());
        assertTrue(posted("type=5", "id=bzx", "start=0", "end=30"));

        // row lays the list out first; the large scrollBy then reaches its last row, which makes
        // the screen request entries 30 to 60.
        row(search.productList, 0);
        search.productList.scrollBy(0, 100000);
        // The count settles at 40, so the second page adds ten.
        waitUntil(() -> search.productAdapter.getItemCount() == 40);
        assertTrue(posted("type=5", "start=30", "end=60"));

        search.searchInput.setText("basmati");
        // The keyboard's search action starts a new search that replaces the list rather than
        // adding to it, so the count drops to three.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.productAdapter.getItemCount() == 3);
        assertEquals("Loonu Premium Basmati Rice 10 kg", search.products.get(0).get("product_name_en"));
    }

    @Test
    public void newSearchDropsTheEarlierReply() {
        openFromHome();
        search.searchInput.setText("oil");
        // performClick without idling leaves the "oil" reply pending while the "basmati" search is
        // sent, and the final count of 3 is basmati's.
        search.searchIcon.performClick();
        searchFor("basmati");
        waitUntil(() -> search.productAdapter != null);
        assertEquals(3, search.productAdapter.getItemCount());
    }

    @Test
    public void searchRejectsBadTermsAndReportsNoMatch() {
        openFromHome();
        searchFor("<");
        appears("Please Enter Valid Search Term");
        searchFor("zzzz");
        appears("No products found!!!");
        // With no match, the sort and filter bar stays hidden.
        assertEquals(View.GONE, search.filterSortLayout.getVisibility());
        searchFor("");
        appears("Please Enter Your Search Term");
        setOnline(false);
        searchFor("soap");
        appears("No Internet Connection");
        // Only "zzzz" reached /products: "<" and "" are refused on the device, and "soap" is not
        // sent while offline.
        assertEquals(1, backend.log().stream().filter(l -> l.startsWith("POST /products")).count());
    }

    /**
     * Picks a sort option by view id in the latest dialog, checks that the choice closes it, then
     * waits for the progress dialog to close and for six products, a count that fits only the
     * "oil" search.
     */
    private void sortBy(int option) {
        tap(search.sortLayout);
        Dialog sort = ShadowDialog.getLatestDialog();
        tap(sort.findViewById(option));
        assertFalse(sort.isShowing());
        waitUntil(() -> !search.progressDialog.isShowing() && search.productAdapter.getItemCount() == 6);
    }

    /**
     * Reads the loaded row's wholesale_offer_price; a missing field makes parseDouble throw
     * NullPointerException.
     */
    private double price(int position) {
        return Double.parseDouble(search.products.get(position).get("wholesale_offer_price"));
    }

    @Test
    public void sortRestartsTheSearch() {
        openFromHome();
        searchFor("oil");
        waitUntil(() -> search.productAdapter != null);
        sortBy(R.id.tvHigh);
        // tvHigh is sent as sort_type=2 and tvLow as sort_type=3, and each starts over from entry
        // 0.
        assertTrue(posted("id=oil", "sort_type=2", "start=0"));
        assertEquals(245.0, price(0), 0);
        // Only the first and last pairs of the six are compared.
        assertTrue(price(0) >= price(1) && price(4) >= price(5));
        sortBy(R.id.tvLow);
        assertTrue(posted("id=oil", "sort_type=3", "start=0"));
        assertTrue(price(0) <= price(1) && price(4) <= price(5));
        sortBy(R.id.tvNew);
        assertEquals("29", search.products.get(0).get("product_id"));
    }

    /**
     * The brand list fills after the dialog opens, so its adapter is awaited; the returned dialog
     * holds Done, Close, Reset and the price controls.
     */
    private Dialog openFilter() {
        tap(search.filterLayout);
        Dialog filter = ShadowDialog.getLatestDialog();
        waitUntil(() -> search.brandList.getAdapter() != null);
        return filter;
    }

    /**
     * row lays out the brand list so that the checkbox at that position exists.
     */
    private CheckBox brand(int position) {
        return row(search.brandList, position).findViewById(R.id.cb_filter_sub1);
    }

    /** Drags the range bar's right thumb from its end to x. */
    private static void drag(RangeBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        // The touch starts one pixel inside the right edge at y=10; all three events share
        // downTime t and follow 50 and 100 ms apart, so they form one gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void filterByBrandAndPrice() {
        openFromHome();
        searchFor("bzx");
        waitUntil(() -> search.productAdapter != null);

        Dialog filter = openFilter();
        assertEquals(3, search.brandList.getAdapter().getItemCount());
        assertEquals("Greenleaf", text(row(search.brandList, 1), R.id.nameid));
        // Checking the second brand, Greenleaf, and pressing Done narrows the list to its ten
        // products with brand_id 11.
        tap(brand(1));
        tap(filter.findViewById(R.id.tvDone));
        assertFalse(filter.isShowing());
        assertEquals(10, search.products.size());
        for (HashMap<String, String> p : search.products) assertEquals("11", p.get("brand_id"));
        assertEquals("GL-GLU-1", text(row(search.productList, 0), R.id.tvSku));

        filter = openFilter();
        assertTrue(brand(1).isChecked());
        tap(filter.findViewById(R.id.tvPrice));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.layPrice).getVisibility());
        RangeBar bar = filter.findViewById(R.id.rangebar);
        // pad is 16 dp in pixels, taken as the inset at each end, so the track between the thumbs'
        // end points is width minus 2·pad.
        float pad = 16 * bar.getResources().getDisplayMetrics().density;
        // The track spans 49990 units and ends at the reset maximum of 50000, so 50/49990 of the
        // track lands 50 units above its start, which the bar shows as 60.0.
        drag(bar, pad + 50 * (bar.getWidth() - 2 * pad) / 49990);
        assertEquals("60.0", text(filter, R.id.tvPriceMax));
        tap(filter.findViewById(R.id.tvDone));
        // Four Greenleaf products of the first page cost up to 60, so the next page is fetched too.
        waitUntil(() -> search.fetchedProducts.size() == 40);
        assertEquals(5, search.products.size());
        for (HashMap<String, String> p : search.products) {
            assertEquals("11", p.get("brand_id"));
            assertTrue(Double.parseDouble(p.get("wholesale_offer_price")) <= 60 && p.get("sku").startsWith("GL-"));
        }
        // Kept to show that the next two dialogs leave the list as it is.
        List<HashMap<String, String>> filtered = new ArrayList<>(search.products);

        filter = openFilter();
        tap(brand(0));
        // Unchecking a brand and leaving by Close instead of Done applies nothing.
        tap(filter.findViewById(R.id.layClose));
        assertFalse(filter.isShowing());
        assertEquals(filtered, search.products);

        filter = openFilter();
        // Reset clears the checks and the price maximum in the dialog only; the list changes when
        // Done is pressed, and then it shows every fetched product.
        tap(filter.findViewById(R.id.layReset));
        assertFalse(brand(1).isChecked());
        assertEquals("50000.0", text(filter, R.id.tvPriceMax));
        assertEquals(filtered, search.products);
        tap(filter.findViewById(R.id.tvDone));
        assertEquals(search.fetchedProducts.size(), search.products.size());
    }

    @Test
    public void backOpensHome() {
        openFromHome();
        tap(search.backIcon);
        // Back starts MainActivity and finishes the search screen.
        assertEquals(MainActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertTrue(search.isFinishing());
    }
}
