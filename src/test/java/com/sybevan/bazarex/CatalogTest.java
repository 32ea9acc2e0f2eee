/*
 * Exercises the category screens, product lists and list add-to-cart buttons against the test
 * backend. Tests walk the category tree from the home tiles through SubCategory and ThirdCategory
 * to Products, checking which screen each tile starts and the type and id extras it passes. A
 * level with no entries finishes itself and starts Products instead. The helpers row, tap and
 * started stand in for what a device does between steps: laying the list out, running the main
 * looper after a click, and polling until a start is recorded. Add-to-cart tests then check
 * quantity rules, user mode, connectivity and the requests the backend logged.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.activities.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.activity.session.SessionManager;

/** Category drill-down, product lists and adding to the cart from a list. */
public class CatalogTest extends AppTestCase {

    /** The row at the position, scrolled into view and bound. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only records the target. Measuring at a fixed 480×800 and calling
        // layout make the RecyclerView bind the holder; without that,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    private static void tap(View view) {
        view.performClick();
        // Some work a click starts is posted to the main looper, and idling runs it before the
        // test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent started(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peekNextStartedActivity leaves the intent in place, so a later nextStarted or follow
        // still finds it.
        return shadowOf(activity).peekNextStartedActivity();
    }

    private Products products(String type, String id, String name) {
        Products products = open(Products.class, new Intent(context(), Products.class)
                .putExtra("value_type", type).putExtra("value_id", id).putExtra("value_name", name));
        // Returns on either outcome, the list loaded or the error shown, so a test can check both.
        waitUntil(() -> products.productAdapter != null || products.errorLayout.getVisibility() == View.VISIBLE);
        return products;
    }

    /** True when a request to the endpoint carried all the parameters. */
    private static boolean posted(String endpoint, String... params) {
        // Each parameter must sit between a { or a space and a comma or }, so start=30 matches
        // {type=6, start=30, end=60} but not start=300. The trailing space after the endpoint
        // keeps products from matching a longer endpoint name.
        return backend.log().stream().anyMatch(line -> line.startsWith("POST /" + endpoint + " ")
                && Arrays.stream(params).allMatch(p -> line.matches(".*[{ ]" + java.util.regex.Pattern.quote(p) + "[,}].*")));
    }

    @Test
    public void categoryTileOpensSubcategoriesOrProducts() {
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.categoryRecycler.getAdapter() != null);
        // Both rows are fetched before any tap and reused for later taps on the same list.
        View groceries = row(main.categoryRecycler, 0), household = row(main.categoryRecycler, 2);
        assertEquals("Household", text(household, R.id.tv));

        // The Household tile opens Products with type 1, which lists 7 items.
        tap(household);
        started(main);
        Products products = follow(main, Products.class);
        assertEquals("1", products.type);
        waitUntil(() -> products.productAdapter != null);
        assertEquals(7, products.productAdapter.getItemCount());

        // Groceries opens SubCategory titled with the category name.
        tap(groceries);
        started(main);
        SubCategory sub = follow(main, SubCategory.class);
        assertEquals("Groceries", sub.titleText.getText().toString());

        setOnline(false);
        // Offline, the tile shows the error and starts nothing.
        tap(household);
        assertTrue(showsText(main, "No Internet Connection"));
        assertNull(nextStarted(main));
    }

    @Test
    public void subcategoryTileOpensThirdCategoriesOrProducts() {
        SubCategory sub = open(SubCategory.class, new Intent(context(), SubCategory.class)
                .putExtra("category_id", "1").putExtra("category_name", "Groceries"));
        waitUntil(() -> sub.subcategoryList.getAdapter() != null);
        assertEquals(3, sub.subcategoryList.getAdapter().getItemCount());
        View rice = row(sub.subcategoryList, 0), spices = row(sub.subcategoryList, 1);
        assertEquals("Rice & Grains", text(rice, R.id.tv));

        // Rice & Grains opens a third level, while Spices opens Products directly with type 2 and
        // id 12.
        tap(rice);
        started(sub);
        ThirdCategory third = follow(sub, ThirdCategory.class);
        assertEquals("Rice & Grains", third.titleText.getText().toString());

        tap(spices);
        Intent intent = started(sub);
        assertEquals(Products.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("value_type"));
        assertEquals("12", intent.getStringExtra("value_id"));
    }

    @Test
    public void levelWithoutEntriesGivesWayToProducts() {
        ThirdCategory third = open(ThirdCategory.class, new Intent(context(), ThirdCategory.class)
                .putExtra("subcategory_id", "12").putExtra("subcategory_name_english", "Spices & Masala"));
        // Subcategory 12 has no third-level entries, so the screen finishes and starts Products
        // for id 12. Category 3 does the same through SubCategory with id 3.
        started(third);
        assertTrue(third.isFinishing());
        assertEquals("12", nextStarted(third).getStringExtra("value_id"));
        SubCategory sub = open(SubCategory.class, new Intent(context(), SubCategory.class).putExtra("category_id", "3").putExtra("category_name", "Household"));
        started(sub);
        assertTrue(sub.isFinishing());
        assertEquals("3", nextStarted(sub).getStringExtra("value_id"));
    }

    @Test
    public void thirdCategoryTileOpensProducts() {
        ThirdCategory third = open(ThirdCategory.class, new Intent(context(), ThirdCategory.class)
                .putExtra("subcategory_id", "11").putExtra("subcategory_name_english", "Rice & Grains"));
        waitUntil(() -> third.thirdCategoryList.getAdapter() != null);
        assertEquals(2, third.thirdCategoryList.getAdapter().getItemCount());
        View basmati = row(third.thirdCategoryList, 0);
        assertEquals("Basmati Rice", text(basmati, R.id.tv));

        tap(basmati);
        started(third);
        Products products = follow(third, Products.class);
        // A third-level tile opens Products with type 3 and the tile's name as the title.
        assertEquals("3", products.type);
        assertEquals("Basmati Rice", products.titleView.getText().toString());
        waitUntil(() -> products.productAdapter != null);
        assertEquals(3, products.productAdapter.getItemCount());
    }

    @Test
    public void productsLoadTheNextPageNearTheEnd() {
        // Type 6 with id 0 lists the latest products, with a first page of 30.
        Products latest = products("6", "0", "Products");
        assertEquals(30, latest.productAdapter.getItemCount());
        assertEquals("Brightway Marker (pack of 4)", text(row(latest.productsList, 0), R.id.tvName));

        // Scrolling far past the end requests start 30 to end 60; the backend returns 10 more, so
        // the adapter reaches 40.
        latest.productsList.scrollBy(0, 100000);
        waitUntil(() -> latest.productAdapter.getItemCount() == 40);
        assertTrue(posted("products", "type=6", "start=30", "end=60"));

        latest.productsList.scrollBy(0, 100000);
        // The third request brings nothing more; after idling, the count stays at 40 and hasMore
        // is cleared.
        waitUntil(() -> posts("products") == 3);
        idleFor(200);
        assertEquals(40, latest.productAdapter.getItemCount());
        assertFalse(latest.hasMore);
    }

    @Test
    public void productsShowEmptyListAndOfflineRetry() {
        // Id 999 lists nothing, so the no-products title shows without a retry button, which only
        // the offline case shows.
        Products none = products("3", "999", "Nothing");
        assertEquals(none.getString(R.string.no_products_found), none.errorTitle.getText().toString());
        assertEquals(View.GONE, none.retryButton.getVisibility());
        assertTrue(showsText(none, "No products found!!!"));

        setOnline(false);
        Products offline = products("3", "111", "Basmati Rice");
        assertEquals(offline.getString(R.string.tv_no_internet), offline.errorTitle.getText().toString());
        assertEquals(View.VISIBLE, offline.retryButton.getVisibility());
        setOnline(true);
        // After going back online, retry loads the same three Basmati products into the main
        // layout.
        tap(offline.retryButton);
        waitUntil(() -> offline.productAdapter != null);
        assertEquals(View.VISIBLE, offline.mainLayout.getVisibility());
        assertEquals(3, offline.productAdapter.getItemCount());
    }

    @Test
    public void vendorAddsFromAListAndOpensARow() {
        // User 2 as a vendor sees the prices and the add button on each row.
        signIn("2", "9876543211", "1111", "VENDOR");
        Products products = products("3", "111", "Basmati Rice");
        View greenleaf = row(products.productsList, 1);
        // The second row shows the offer price 110.00 over its list price 115.00.
        assertEquals("\u20B9110.00", text(greenleaf, R.id.tvOffer));
        assertEquals("\u20B9115.00", text(greenleaf, R.id.tvPrice));

        ((EditText) greenleaf.findViewById(R.id.etQty)).setText("12");
        tap(greenleaf.findViewById(R.id.tvAdd));
        waitUntil(() -> showsText(products, "Added to Cart"));
        // The request carries qty=10 for the typed 12.
        assertTrue(posted("addtocart", "item_id=2", "vendor_id=2", "qty=10"));
        // The header badge shows the new cart count and becomes visible.
        assertEquals("1", products.cartCountView.getText().toString());
        assertTrue(products.cartCountView.isShown());
        idleFor(3500);

        // Adding the same product again is refused with its own message, and the session count
        // stays 1.
        tap(greenleaf.findViewById(R.id.tvAdd));
        waitUntil(() -> {
            // Idling inside the condition runs the looper on each poll, so work posted by the tap
            // gets to run.
            idleFor(100);
            return showsText(products, "Already Added to Cart");
        });
        assertEquals("1", new SessionManager(context()).getCartCount());

        tap(greenleaf);
        // A tap on the row itself opens ProductDetails with the row's product id, 2.
        Intent details = started(products);
        assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("productId"));
    }

    @Test
    public void addChecksQuantityAgainstMinimumAndStock() {
        signIn("2", "9876543211", "1111", "VENDOR");
        Products products = products("3", "111", "Basmati Rice");
        View greenleaf = row(products.productsList, 1);
        EditText qty = greenleaf.findViewById(R.id.etQty);
        qty.setText("3");
        tap(greenleaf.findViewById(R.id.tvAdd));
        assertTrue(showsText(products, "Minimum of 5 quantities required for the product Greenleaf Basmati Rice 1 kg."));
        // Below the minimum, the add is refused with a dialog and the field is raised to the
        // minimum, 5.
        assertEquals("5", qty.getText().toString());
        // The dialog's OK button dismisses it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        qty.setText("205");
        tap(greenleaf.findViewById(R.id.tvAdd));
        assertTrue(showsText(products, "Only 200 quantities are left for the product Greenleaf Basmati Rice 1 kg."));
        // Over the stock, the field is lowered to the stock, 200.
        assertEquals("200", qty.getText().toString());

        Products oils = products("2", "13", "Edible Oils");
        View soldOut = row(oils.productsList, 0);
        assertEquals("Brightway Groundnut Oil 1 L", text(soldOut, R.id.tvName));
        tap(soldOut.findViewById(R.id.tvAdd));
        assertTrue(showsText(oils, "No Stock left for the product Brightway Groundnut Oil 1 L."));
        // The sold-out add is refused on the screen, and none of the three refused adds sent a
        // request.
        assertEquals(0, posts("addtocart"));
    }

    @Test
    public void addNeedsAVendorOnline() {
        SessionManager session = signIn("2", "9876543211", "1111", "VENDOR");
        Products products = products("3", "111", "Basmati Rice");
        View add = row(products.productsList, 0).findViewById(R.id.tvAdd);

        // The refusals are checked in this order: offline, as a customer, then signed out. The add
        // view from the first list is reused because only the session changes.
        setOnline(false);
        tap(add);
        assertTrue(showsText(products, "No Internet Connection"));
        setOnline(true);

        signIn("2", "9876543211", "1111", "CUSTOMER");
        tap(add);
        assertTrue(showsText(products, "Pleae Enable B2B Mode"));

        session.logoutUser();
        tap(add);
        assertTrue(showsText(products, "Please login to continue."));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.login));
        assertEquals(Login.class.getName(), started(products).getComponent().getClassName());
        // The login dialog's button opens Login, and no refused case sent an add request.
        assertEquals(0, posts("addtocart"));

        View signedOut = row(products("3", "111", "Basmati Rice").productsList, 0);
        // A list opened while signed out hides both the price and the add button.
        assertFalse(signedOut.findViewById(R.id.layPrice).isShown() || signedOut.findViewById(R.id.tvAdd).isShown());
    }

    @Test
    public void homeAndVideoListsAddToCart() {
        signIn("2", "9876543211", "1111", "VENDOR");
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.latestRecycler.getAdapter() != null);
        View featured = row(main.latestRecycler, 0);
        tap(featured.findViewById(R.id.tvAdd));
        waitUntil(() -> showsText(main, "Added to Cart"));
        assertEquals("1", new SessionManager(context()).getCartCount());
        tap(featured);
        // The featured row opens details for product 40.
        assertEquals("40", started(main).getStringExtra("productId"));

        ProductByVideo videos = open(ProductByVideo.class);
        waitUntil(() -> videos.productRecycler.getAdapter() != null);
        View video = row(videos.productRecycler, 0);
        tap(video.findViewById(R.id.tvAdd));
        waitUntil(() -> showsText(videos, "Added to Cart"));
        // The add from ProductByVideo brings the badge to 2, two add requests in all.
        assertEquals("2", videos.cartCountText.getText().toString());
        assertEquals(2, posts("addtocart"));
        tap(video);
        assertEquals(ProductDetails.class.getName(), started(videos).getComponent().getClassName());
    }

    private List<Activity> headerScreens() {
        // Each call opens fresh copies of the four screens that share the header, since the logo
        // taps in the first loop finish them.
        return Arrays.asList(products("3", "111", "Basmati Rice"),
                open(SubCategory.class, new Intent(context(), SubCategory.class).putExtra("category_id", "1").putExtra("category_name", "Groceries")),
                open(ThirdCategory.class, new Intent(context(), ThirdCategory.class).putExtra("subcategory_id", "11").putExtra("subcategory_name_english", "Rice")),
                open(SearchResults.class));
    }

    private String startedBy(Activity screen, int id) {
        tap(screen.findViewById(id));
        return nextStarted(screen).getComponent().getClassName();
    }

    @Test
    public void headerOpensHomeSearchAndCart() {
        for (Activity screen : headerScreens()) {
            // Signed out, the cart icon shows a message instead of opening Cart; the logo opens
            // MainActivity and finishes the screen.
            tap(screen.findViewById(R.id.ivCart));
            assertTrue(showsText(screen, "You are not logged in"));
            assertEquals(MainActivity.class.getName(), startedBy(screen, R.id.ivLogo));
            assertTrue(screen.isFinishing());
        }
        // A cart count of 12 is shown as 9+ in every header badge.
        signIn("1", "9876543210", "1234", "VENDOR").setCartCount("12");
        for (Activity screen : headerScreens()) {
            assertEquals("9+", text(screen.getWindow().getDecorView(), R.id.tvCartCount));
            assertEquals(Cart.class.getName(), startedBy(screen, R.id.ivCart));
            // SearchResults is not checked for its own search icon.
            if (!(screen instanceof SearchResults)) assertEquals(SearchResults.class.getName(), startedBy(screen, R.id.ivSearch));
        }
        signIn("1", "9876543210", "1234", "CUSTOMER");
        Activity customer = headerScreens().get(1);
        tap(customer.findViewById(R.id.ivCart));
        // A customer's cart icon is refused with the B2B message.
        assertTrue(showsText(customer, "Please enable b2b"));
    }
}
