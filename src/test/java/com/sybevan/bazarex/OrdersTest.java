/*
 * Covers the orders list and the order details screen: reaching them from the bottom bar, the
 * money and tracking rows on a details page, the empty and offline states, and the header and
 * bottom bar links. OrderDetails is reached either by tapping a list row, which passes the order's
 * figures as extras, or by building those extras directly. The checks read rendered text,
 * visibility, text colours and the backend's request log.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.OrderDetails;
import com.sybevan.bazarex.activities.Orders;
import com.sybevan.bazarex.activities.ProductByVideo;
import com.sybevan.bazarex.activities.SearchResults;

import org.junit.Test;

public class OrdersTest extends AppTestCase {
    /**
     * These are the tracking step colours: a step already reached is drawn BLACK and a pending
     * step GREY.
     */
    private static final int BLACK = 0xFF000000, GREY = 0xFF9E9E9E;

    private Orders openOrders() {
        Orders orders = open(Orders.class);
        // Orders is ready once its progress dialog closes, whether the list or the empty message
        // came back.
        waitUntil(() -> !orders.progressDialog.isShowing());
        return orders;
    }

    @Test
    public void bottomBarOpensOrdersAndRowOpensDetails() {
        signIn("1", "9876543210", "1234", "VENDOR");
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bot_nav_orders);
        Orders orders = follow(main, Orders.class);
        waitUntil(() -> orders.orderList.getAdapter() != null);
        assertTrue(backend.log().contains("POST /orderlist {vendor_id=1}"));
        assertTrue(showsText(orders, "#1041"));
        assertTrue(showsText(orders, "Online Payment"));
        assertTrue(showsText(orders, "02-03-2024"));
        assertTrue(showsText(orders, "₹5012.28"));  // taxable 4680 + GST 234 + freight 98.28

        // Row 0 is order #1041. Tapping it passes its figures to OrderDetails, and that page then
        // asks for its products by order_id.
        orders.orderList.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetails details = follow(orders, OrderDetails.class);
        waitUntil(() -> details.orderItemsList.getAdapter() != null);
        assertTrue(backend.log().contains("POST /orderedproducts {order_id=1}"));
        assertTrue(showsText(details, "#1041"));
        assertTrue(showsText(details, "Loonu Kerala Matta Rice 10 kg"));
        assertTrue(showsText(details, "Qty: 24"));
        assertTrue(showsText(details, "Price : ₹2520.00"));
        assertEquals("₹4680.00", details.taxableAmount.getText().toString());
        // Here the 234 GST is split into CGST 117 plus SGST 117, while the IGST, cess and credit
        // rows stay hidden.
        assertEquals("₹117.00", details.cgstValue.getText().toString());
        assertEquals("₹117.00", details.sgstValue.getText().toString());
        assertEquals(View.GONE, details.igstLayout.getVisibility());
        assertEquals(View.GONE, details.cessLayout.getVisibility());
        assertEquals(View.GONE, details.creditLayout.getVisibility());
        assertEquals("₹98.28", details.freightValue.getText().toString());
        assertEquals("₹5012.28", details.payableAmount.getText().toString());
        assertEquals(View.VISIBLE, details.trackLayout.getVisibility());
        assertEquals(BLACK, details.trackText4.getCurrentTextColor());  // tracking_status 3: delivered
    }

    @Test
    public void detailsShowIgstCessCreditAndTrackingStep() {
        signIn("2", "9876543211", "0", "VENDOR");
        Intent intent = new Intent(context(), OrderDetails.class);
        // This order carries IGST instead of CGST/SGST, a named cess, a credit and tracking_status
        // 1, so every optional row is exercised.
        String[] extras = {"o_id", "7", "o_number", "1047", "discount", "0.00", "taxable", "100.00", "gst", "18.00",
                "igst", "18.00", "o_b2b_b2c", "b2c", "cess_amount", "1.00", "cess_name", "Flood Cess",
                "o_credit", "20.00", "o_freight", "4.72", "tracking_status", "1"};
        // The array holds key, value pairs, so the loop steps by 2 and puts extras[i] as the key
        // for extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        OrderDetails details = open(OrderDetails.class, intent);
        waitUntil(() -> !details.progressDialog.isShowing());

        // Because igst is given, the CGST/SGST row is hidden and the IGST row shows the 18.00.
        assertEquals(View.GONE, details.cgstLayout.getVisibility());
        assertEquals("₹18.00", details.igstValue.getText().toString());
        assertEquals("Flood Cess", details.cessLabel.getText().toString());
        assertEquals("₹1.00", details.cessValue.getText().toString());
        assertEquals("-₹20.00", details.creditValue.getText().toString());
        assertEquals("₹103.72", details.payableAmount.getText().toString());  // 100 + 18 + 4.72 + 1 - 20
        // Status 1 colours trackText2 black and leaves trackText3 grey, and status 3 in the first
        // test reaches trackText4. So for status n, trackText(n+1) is the last step drawn black.
        assertEquals(BLACK, details.trackText2.getCurrentTextColor());  // shipped reached
        assertEquals(GREY, details.trackText3.getCurrentTextColor());   // out for delivery pending
        assertNull(details.orderItemsList.getAdapter());                 // unknown order: no items, no message
    }

    @Test
    public void noOrdersShowsMessageAndOfflineOffersRetry() {
        signIn("2", "9876543211", "0", "VENDOR");
        // User 2 has no orders, so the empty message shows and no retry is offered.
        Orders empty = openOrders();
        assertTrue(showsText(empty, "You have not placed any orders yet"));
        assertEquals(View.GONE, empty.retryText.getVisibility());

        // The test switches to user 1 before going offline, so the retry has a list to load once
        // connectivity returns.
        signIn("1", "9876543210", "1234", "VENDOR");
        setOnline(false);
        Orders orders = open(Orders.class);
        assertTrue(showsText(orders, "No Internet Connection"));
        assertEquals(View.VISIBLE, orders.retryText.getVisibility());
        orders.retryText.performClick();
        assertEquals(View.VISIBLE, orders.errorLayout.getVisibility());  // still offline: nothing happens

        setOnline(true);
        orders.retryText.performClick();
        waitUntil(() -> orders.orderList.getAdapter() != null);
        assertEquals(View.VISIBLE, orders.mainLayout.getVisibility());
        assertEquals(View.GONE, orders.errorLayout.getVisibility());
    }

    @Test
    public void headerAndBottomBar() {
        signIn("1", "9876543210", "1234", "VENDOR").setCartCount("12");
        Orders orders = openOrders();
        // Counts above 9 are capped on the badge, so the stored 12 shows as "9+".
        assertEquals("9+", orders.cartCountText.getText().toString());
        orders.searchButton.performClick();
        follow(orders, SearchResults.class);
        orders.cartButton.performClick();
        assertEquals(Cart.class.getName(), nextStarted(orders).getComponent().getClassName());
        orders.bottomNavigation.setSelectedItemId(R.id.bot_nav_video);
        assertEquals(ProductByVideo.class.getName(), nextStarted(orders).getComponent().getClassName());
        // Home from the bottom bar starts MainActivity but leaves Orders running, whereas the logo
        // tap below also finishes it.
        orders.bottomNavigation.setSelectedItemId(R.id.bot_nav_home);
        assertEquals(MainActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
        assertFalse(orders.isFinishing());
        orders.logoView.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
        assertTrue(orders.isFinishing());

        // The count is stored before signing in, and the details page still shows 3, so signIn
        // leaves the stored cart count as it is.
        new app.activity.session.SessionManager(context()).setCartCount("3");
        signIn("1", "9876543210", "1234", "CUSTOMER");
        OrderDetails details = open(OrderDetails.class, new Intent(context(), OrderDetails.class).putExtra("o_id", "1"));
        assertEquals("3", details.cartCount.getText().toString());
        details.cartButton.performClick();
        // In CUSTOMER mode the cart button only shows the b2b message and starts nothing.
        waitUntil(() -> showsText(details, "Please enable b2b"));
        assertNull(nextStarted(details));
        details.backButton.performClick();
        assertTrue(details.isFinishing());
    }
}
