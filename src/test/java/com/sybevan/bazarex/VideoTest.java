/*
 * Tests the video products screen: its rows, playing a video, opening a product, adding to the
 * cart, the offline retry and the bottom bar for a guest and for a signed-in retailer. openVideos
 * returns once either the list or the error layout shows, so the online start and the offline
 * start can both use it.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailView;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.ProductByVideo;
import com.sybevan.bazarex.activities.ProductDetails;

import org.junit.Test;

public class VideoTest extends AppTestCase {

    /** Opens the screen with the intent the bottom bar's Video item starts, and waits for the list. */
    private ProductByVideo openVideos() {
        ProductByVideo pv = open(ProductByVideo.class, new Intent(context(), ProductByVideo.class));
        waitUntil(() -> pv.mainLayout.getVisibility() == View.VISIBLE || pv.errorLayout.getVisibility() == View.VISIBLE);
        // A further 10 ms of idling gives the list time to lay out its rows before getChildAt(0)
        // reads the first one.
        idleFor(10);
        return pv;
    }

    @Test
    public void listsVideoProductsAndPlaysAVideo() {
        signIn("1", "9876543210", "1234", "VENDOR");
        ProductByVideo pv = openVideos();
        // Signed in as retailer 1, the request carries vendor_id=1; signed out it carries 0, as in
        // bottomBarAndOfflineRetry.
        assertTrue(backend.log().contains("POST /videoproducts {vendor_id=1}"));
        assertEquals(8, pv.productRecycler.getAdapter().getItemCount());
        View row = pv.productRecycler.getChildAt(0);
        assertEquals("Brightway Geometry Box", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("₹80.00", ((TextView) row.findViewById(R.id.tvOffer)).getText().toString());
        assertEquals("bzxGeoBox01", ((YouTubeThumbnailView) row.findViewById(R.id.ytp)).videoId);
        row.findViewById(R.id.layYtp).performClick();
        Intent play = nextStarted(pv);
        // The started intent is checked only for the video id in its URI form, not for its target.
        assertTrue(play.toUri(0).contains("bzxGeoBox01"));

        row.findViewById(R.id.layItem).performClick();
        ProductDetails pd = follow(pv, ProductDetails.class);
        assertEquals("35", pd.productId);

        row.findViewById(R.id.tvAdd).performClick();
        waitUntil(() -> showsText(pv, "Added to Cart"));
        // Add sends item 35 with quantity 5, and the cart badge then reads 1.
        assertTrue(backend.log().contains("POST /addtocart {item_id=35, vendor_id=1, qty=5}"));
        assertEquals("1", pv.cartCountText.getText().toString());
    }

    @Test
    public void bottomBarAndOfflineRetry() {
        setOnline(false);
        ProductByVideo pv = openVideos();
        assertTrue(showsText(pv, "No Internet Connection"));
        setOnline(true);
        pv.errorRetry.performClick();
        waitUntil(() -> pv.mainLayout.getVisibility() == View.VISIBLE);
        assertTrue(backend.log().contains("POST /videoproducts {vendor_id=0}"));
        assertEquals(View.GONE, pv.errorLayout.getVisibility());

        pv.findViewById(R.id.bot_nav_cart).performClick();
        // A guest tapping Cart gets a message, and the Video item stays selected.
        waitUntil(() -> showsText(pv, "You are not logged in"));
        assertEquals(R.id.bot_nav_video, pv.bottomNav.getSelectedItemId());
        pv.findViewById(R.id.bot_nav_home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(pv).getComponent().getClassName());

        signIn("1", "9876543210", "1234", "VENDOR");
        ProductByVideo vendor = openVideos();
        // Signed in, the same tap opens the Cart screen.
        vendor.findViewById(R.id.bot_nav_cart).performClick();
        follow(vendor, Cart.class);
    }
}
