/*
 * Exercises ProductDetails the way a buyer meets it: the detail fields for a vendor and for a
 * signed-out visitor, the missing and offline states, the image pager and its zoom dialog, the
 * quantity stepper, adding to the cart, and the similar products list. Each test opens the screen
 * with the productId and productName extras a product card sends, then waits until either the
 * details or the error layout is visible. Adding is checked through the backend's request log, the
 * cart badge, the vibrator shadow, and a hierarchy listener on the window's decor view that
 * records the button's flying copy.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerView;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.Login;
import com.sybevan.bazarex.activities.ProductDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsTest extends AppTestCase {

    /** Opens ProductDetails with the extras a product card puts in its intent, and waits for the details. */
    private ProductDetails openProduct(String id, String name) {
        Intent intent = new Intent(context(), ProductDetails.class);
        intent.putExtra("productId", id);
        intent.putExtra("productName", name);
        ProductDetails pd = open(ProductDetails.class, intent);
        // Waiting on either layout lets the same helper serve found, missing and offline products.
        waitUntil(() -> pd.detailsLayout.getVisibility() == View.VISIBLE || pd.errorLayout.getVisibility() == View.VISIBLE);
        return pd;
    }

    /** The page the pager shows at the given position (pages sit side by side, one pager width apart). */
    private View page(ViewPager pager, int position) {
        // Jumps without smooth scrolling, then idles briefly so the pager lays out the page. For
        // example, position 3 in a 1080 px wide pager is the child whose left edge is 3240.
        pager.setCurrentItem(position, false);
        idleFor(10);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Returns null when no laid-out child sits at that offset.
        return null;
    }

    @Test
    public void detailsShowEverythingToVendor() {
        signIn("1", "9876543210", "1234", "VENDOR");
        ProductDetails pd = openProduct("1", "Loonu Basmati Rice 5 kg");
        assertEquals("Loonu Basmati Rice 5 kg", pd.nameText.getText().toString());
        assertEquals("₹495.00", pd.offerText.getText().toString());
        assertEquals("₹520.00", pd.priceText.getText().toString());
        assertEquals("MRP : ₹599.00", pd.mrpText.getText().toString());
        // Only the leading rate is checked; the rest of the GST text is not.
        assertTrue(pd.gstText.getText().toString().startsWith("5 "));
        assertEquals("Min Qty : 2", pd.minQtyText.getText().toString());
        assertEquals("• Buy 10 or more for ₹480.00", pd.bulkOffer1Text.getText().toString());
        assertEquals("• Buy 50 or more for ₹465.00", pd.bulkOffer2Text.getText().toString());
        assertTrue(showsText(pd, "Aged long grain basmati rice."));
        assertTrue(showsText(pd, "Grain") && showsText(pd, "Long") && showsText(pd, "Sku") && showsText(pd, "LN-BAS-5"));
        assertEquals(View.VISIBLE, pd.addButton.getVisibility());
        // three images, then the video on the YouTube stand-in; dots for more than one page
        assertEquals(4, pd.imagePager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pd.imageIndicator.getVisibility());
        // Page 3, after the three images, holds the YouTube player with its video id and a hidden
        // image.
        View video = page(pd.imagePager, 3);
        assertEquals("bzxBasmat01", ((YouTubePlayerView) video.findViewById(R.id.ypvYoutube)).videoId);
        assertEquals(View.GONE, video.findViewById(R.id.ivImage).getVisibility());
    }

    @Test
    public void signedOutMissingProductAndOfflineRetry() {
        ProductDetails pd = openProduct("2", "Greenleaf Basmati Rice 1 kg");
        // Signed out, prices and the add button are hidden. Product 2 has a single page, so no
        // dots show.
        assertEquals(View.GONE, pd.priceLayout.getVisibility());
        assertEquals(View.GONE, pd.addButton.getVisibility());
        assertEquals(View.GONE, pd.imageIndicator.getVisibility());

        ProductDetails missing = openProduct("999", "Gone");
        assertTrue(showsText(missing, "Product details are not available"));
        // A missing product shows its message without the retry text.
        assertEquals(View.GONE, missing.errorText2.getVisibility());

        setOnline(false);
        // Counting logged requests before the offline retry proves that the tap sends nothing
        // while offline.
        int requests = backend.log().size();
        ProductDetails offline = openProduct("1", "Loonu Basmati Rice 5 kg");
        assertTrue(showsText(offline, "No Internet Connection"));
        offline.errorText2.performClick();
        assertEquals(requests, backend.log().size());
        setOnline(true);
        offline.errorText2.performClick();
        waitUntil(() -> offline.detailsLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.errorLayout.getVisibility());
        // The reload after the online retry also fills Similar Products.
        assertTrue(showsText(offline, "Similar Products"));
    }

    @Test
    public void tappingAnImageOpensTheZoomThere() {
        ProductDetails pd = openProduct("1", "Loonu Basmati Rice 5 kg");
        // Tapping image 1 opens the zoom dialog at that same position. Its pager holds only the
        // three images, without the video.
        page(pd.imagePager, 1).findViewById(R.id.ivImage).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        ViewPager pager = zoom.findViewById(R.id.pagerZoom);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        zoom.findViewById(R.id.ivClose).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void plusAndMinusStepByMinimumWithinStock() {
        signIn("1", "9876543210", "1234", "VENDOR");
        ProductDetails pd = openProduct("13", "Brightway Cardamom 100 g");
        // The quantity starts below the minimum of 2, so the first plus sets it to 2.
        pd.plusLayout.performClick();
        assertEquals("2", pd.quantityInput.getText().toString());
        pd.quantityInput.setText("7");
        // From a typed 7, plus gives 8.
        pd.plusLayout.performClick();
        assertEquals("8", pd.quantityInput.getText().toString());
        // Four minus taps from 8 end at 2; the value never goes below the minimum.
        pd.minusLayout.performClick();
        pd.minusLayout.performClick();
        pd.minusLayout.performClick();
        pd.minusLayout.performClick();
        assertEquals("2", pd.quantityInput.getText().toString());
        // 25 is all the stock, so plus shows the stock message and leaves the value at 25.
        pd.quantityInput.setText("25");
        pd.plusLayout.performClick();
        assertTrue(showsText(pd, "Only 25 quantities are left for the product Brightway Cardamom 100 g."));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("25", pd.quantityInput.getText().toString());
        // Adding 1 is below the minimum, and closing that message resets the field to 2.
        pd.quantityInput.setText("1");
        pd.addButton.performClick();
        assertTrue(showsText(pd, "Minimum of 2 quantities required for the product Brightway Cardamom 100 g."));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("2", pd.quantityInput.getText().toString());
        // 100000 hits the upper quantity limit, which is reported in a message.
        pd.quantityInput.setText("100000");
        pd.plusLayout.performClick();
        waitUntil(() -> showsText(pd, "Quantity is more than 100000"));
    }

    @Test
    public void addCountsVibratesAnimatesAndThenOpensCart() {
        signIn("1", "9876543210", "1234", "VENDOR");
        ProductDetails pd = openProduct("2", "Greenleaf Basmati Rice 1 kg");
        // the flying copy of the button joins the window and leaves it when it lands on the badge
        List<View> flown = new ArrayList<>();
        ((ViewGroup) pd.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Both callbacks append to the list, so a copy that joins and then leaves the window
            // gives two entries of the same view.
            public void onChildViewAdded(View parent, View child) { flown.add(child); }
            public void onChildViewRemoved(View parent, View child) { flown.add(child); }
        });
        pd.quantityInput.setText("12");
        pd.addButton.performClick();
        // addedToCart alone is not enough; the animation must also land, which the second
        // hierarchy entry marks.
        waitUntil(() -> pd.addedToCart && flown.size() == 2);
        assertTrue(backend.log().contains("POST /addtocart {item_id=2, vendor_id=1, qty=10}"));
        // After this first product is added, the badge reads 1 and the button becomes GO TO CART,
        // which the last tap follows to Cart.
        assertEquals("1", pd.cartCountText.getText().toString());
        assertTrue(showsText(pd, "Added to Cart"));
        assertEquals("GO TO CART", pd.addButton.getText().toString());
        // The add also vibrates for 150 ms.
        assertEquals(150, shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        View copy = flown.get(0);
        assertSame(copy, flown.get(1));
        // The copy ends scaled to the badge's size: its layout width times scaleX matches the
        // badge width within half a pixel, and likewise for the height.
        assertEquals(pd.cartCountText.getWidth(), copy.getScaleX() * copy.getLayoutParams().width, 0.5);
        assertEquals(pd.cartCountText.getHeight(), copy.getScaleY() * copy.getLayoutParams().height, 0.5);
        pd.addButton.performClick();
        follow(pd, Cart.class);
    }

    @Test
    public void addRefusesWhatItMustAndCountsAnUpdateOnce() {
        ProductDetails out = openProduct("2", "Greenleaf Basmati Rice 1 kg");
        // Signed out, add opens a dialog whose login button leads to Login.
        out.addButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        follow(out, Login.class);

        signIn("1", "9876543210", "1234", "CUSTOMER");
        ProductDetails customer = openProduct("2", "Greenleaf Basmati Rice 1 kg");
        customer.addButton.performClick();
        // The message is matched exactly as the app spells it.
        waitUntil(() -> showsText(customer, "Pleae Enable B2B Mode"));

        signIn("1", "9876543210", "1234", "VENDOR").setCartCount("2");
        // Product 3 is already in user 1's cart, so adding it updates that line and the badge
        // stays at the stored 2.
        ProductDetails inCart = openProduct("3", "Loonu Premium Basmati Rice 10 kg");
        inCart.addButton.performClick();
        waitUntil(() -> inCart.addedToCart);
        assertEquals("2", inCart.cartCountText.getText().toString());

        ProductDetails offline = openProduct("2", "Greenleaf Basmati Rice 1 kg");
        // Going offline after the page has loaded makes only the add request fail.
        setOnline(false);
        offline.addButton.performClick();
        waitUntil(() -> showsText(offline, "No Internet Connection"));
        setOnline(true);

        ProductDetails noStock = openProduct("16", "Brightway Groundnut Oil 1 L");
        noStock.addButton.performClick();
        assertTrue(showsText(noStock, "No Stock left for the product Brightway Groundnut Oil 1 L."));

        // User 3 is the blocked account, so the add fails with a generic error and addedToCart
        // stays false.
        signIn("3", "9876543212", "4321", "VENDOR");
        ProductDetails blocked = openProduct("2", "Greenleaf Basmati Rice 1 kg");
        blocked.addButton.performClick();
        waitUntil(() -> showsText(blocked, "Something went wrong!"));
        assertFalse(blocked.addedToCart);
    }

    @Test
    public void similarProductsOpenTheirOwnDetails() {
        ProductDetails pd = openProduct("1", "Loonu Basmati Rice 5 kg");
        // The similar row loads after the details, so the test waits for its first card.
        waitUntil(() -> pd.similarLayout.getVisibility() == View.VISIBLE && pd.similarList.getChildCount() > 0);
        View card = pd.similarList.getChildAt(0);
        String name = ((android.widget.TextView) card.findViewById(R.id.tvName)).getText().toString();
        card.findViewById(R.id.layItem).performClick();
        ProductDetails next = follow(pd, ProductDetails.class);
        waitUntil(() -> next.detailsLayout.getVisibility() == View.VISIBLE);
        assertEquals(name, next.nameText.getText().toString());
        // The card opens a different product's details, not product 1 again.
        assertNotEquals("1", next.productId);
    }
}
