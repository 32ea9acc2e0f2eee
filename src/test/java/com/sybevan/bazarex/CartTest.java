/*
 * Drives the Cart screen under Robolectric against the test backend, checking its rows, totals,
 * quantity rules, removal, credit use and navigation. Each test signs a user in first, since the
 * session's user id and type decide what the backend returns and what the bottom bar allows.
 * openCart then launches the screen and polls until the cart request, the wallet request and the
 * row layout have all finished. Tests read the backend's request log and the posts counter to tell
 * whether a request went out, and compare the payable text with totals recomputed after each
 * change.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.volley.VolleyError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.Orders;
import com.sybevan.bazarex.activities.ProductByVideo;
import com.sybevan.bazarex.activities.ProductDetails;

import org.junit.Test;

import app.activity.listeners.CartBalanceErrorCallback;
import app.activity.session.SessionManager;

/** The cart: opening, quantities, removal, credit and its own navigation. */
public class CartTest extends AppTestCase {

    /** Opens Cart as the screens do (no extras) and waits for the rows and the wallet. */
    Cart openCart(int rows) {
        Cart cart = open(Cart.class, new Intent(context(), Cart.class));
        // The four conditions are waited on together because the rows, the progress dialog and the
        // wallet section finish separately. Checking only the list size could return before the
        // RecyclerView has bound its rows, and row() would then get null.
        waitUntil(() -> cart.cartItems.size() == rows && !cart.progressDialog.isShowing()
                && cart.layCredit.getVisibility() == View.VISIBLE && cart.rvCart.getChildCount() == rows);
        return cart;
    }

    static Cart.CartAdapter.CartViewHolder row(Cart cart, int i) {
        // Returns null when no holder is bound at that position, for example before layout, so
        // tests call it only after a wait has seen the rows laid out.
        return (Cart.CartAdapter.CartViewHolder) cart.rvCart.findViewHolderForAdapterPosition(i);
    }

    /** No request of the screen in flight and the rows laid out again. */
    static boolean settled(Cart cart, int rows) {
        // Both checks matter after an update: the dialog closing marks the response as handled,
        // and the child count shows the list was rebound with the expected number of rows.
        return !cart.progressDialog.isShowing() && cart.rvCart.getChildCount() == rows;
    }

    @Test
    public void cartOpensFromTheBottomBarWithItemsTotalsAndWallet() {
        // User 1 signed in as a vendor has two cart lines on the backend, and only a vendor's
        // bottom bar opens Cart; a customer is refused at the end of
        // backLogoRowTapAndTheBottomBar.
        SessionManager session = signIn("1", "9876543210", "1234", "VENDOR");
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bot_nav_cart);
        // follow opens the Cart that the bar's selection started, so this goes through the same
        // path a user's tap does.
        Cart cart = follow(main, Cart.class);
        waitUntil(() -> cart.rvCart.getChildCount() == 2 && cart.layCredit.getVisibility() == View.VISIBLE);

        assertEquals("Loonu Premium Basmati Rice 10 kg", row(cart, 0).tvName.getText().toString());
        assertEquals("₹1980.00", row(cart, 0).tvPrice.getText().toString());
        assertEquals("6", row(cart, 1).etQty.getText().toString());
        // 3060 taxable, 5 % GST split in two within the state, 2 % freight on 3213, rounded.
        assertEquals("₹3060.00", cart.tvTaxable.getText().toString());
        // 3060 × 5 % is 153 of GST, shown as 76.50 for each half; the IGST row stays hidden
        // because the tax is split within the state.
        assertEquals("₹76.50", cart.tvCGST.getText().toString());
        assertEquals(View.GONE, cart.layIGST.getVisibility());
        // Freight is 2 % of 3060 + 153 = 3213, that is 64.26; the payable 3213 + 64.26 = 3277.26
        // is shown rounded as 3277.0.
        assertEquals("₹64.26", cart.tvFrieght.getText().toString());
        assertEquals("₹3277.0", cart.tvPayable.getText().toString());
        assertTrue(showsText(cart, "Available Balance : ₹500.00"));
        assertEquals(View.VISIBLE, cart.layPayMode.getVisibility());
        // With items in the cart the bottom bar is hidden; the empty cart in
        // backLogoRowTapAndTheBottomBar shows it again.
        assertEquals(View.GONE, cart.bottomNavigation.getVisibility());
        // The session's cart count is refreshed from the loaded cart, two lines here.
        assertEquals("2", session.getCartCount());
    }

    @Test
    public void offlineShowsTheErrorAndRetryLoadsTheCart() {
        signIn("1", "9876543210", "1234", "VENDOR");
        // Offline, the screen shows the error instead of requesting the cart, and the first retry
        // tap, still offline, must send nothing.
        setOnline(false);
        Cart cart = open(Cart.class, new Intent(context(), Cart.class));
        assertTrue(showsText(cart, "No Internet Connection"));
        cart.tvError2.performClick();
        assertEquals(0, posts("cart"));

        setOnline(true);
        cart.tvError2.performClick();
        waitUntil(() -> cart.rvCart.getChildCount() == 2);
        assertEquals(View.GONE, cart.layError.getVisibility());
    }

    @Test
    public void plusMinusAndTypedQuantityUpdateTheCart() {
        signIn("1", "9876543210", "1234", "VENDOR");
        Cart cart = openCart(2);

        row(cart, 1).ivPlus.performClick();         // black pepper: 6 + one MOQ of 6
        // 4434.0 matches a taxable of 1980 + 2160 = 4140 with 5 % GST and 2 % freight: 4140 × 1.05
        // × 1.02 = 4433.94, rounded.
        waitUntil(() -> cart.tvPayable.getText().toString().equals("₹4434.0") && settled(cart, 2));
        assertTrue(showsText(cart, "Cart Updated"));
        assertTrue(backend.log().stream().anyMatch(l -> l.contains("/cartupdate") && l.contains("qnty=12")));

        row(cart, 1).ivMinus.performClick();
        // One MOQ back down to 6 returns the totals to their starting values.
        waitUntil(() -> cart.tvPayable.getText().toString().equals("₹3277.0") && settled(cart, 2));

        row(cart, 1).etQty.setText("20");          // rounded down to 18, three MOQs
        // A typed quantity is submitted through the editor's Done action.
        row(cart, 1).etQty.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> cart.tvPayable.getText().toString().equals("₹5536.0") && settled(cart, 2));
        assertEquals("18", row(cart, 1).etQty.getText().toString());
    }

    @Test
    public void quantityRulesRefuseWithTheirMessagesAndAFailedUpdateRestoresTheField() throws Exception {
        signIn("1", "9876543210", "1234", "VENDOR");
        Cart cart = openCart(2);

        row(cart, 1).etQty.setText("4");            // below one MOQ of 6
        row(cart, 1).etQty.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> showsText(cart, "Please enter a valid quantity"));
        row(cart, 1).etQty.setText("75");           // 72 is over the stock of 70
        row(cart, 1).etQty.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(showsText(cart, "Only 70 quantities are left for the product Loonu Black Pepper 200 g."));
        // A refused quantity is not sent, and the field goes back to the last accepted value, 6.
        assertEquals("6", row(cart, 1).etQty.getText().toString());
        row(cart, 1).ivMinus.performClick();        // 0 would be below the MOQ
        // Neither refused typed value nor the minus below one MOQ sent an update.
        assertEquals(0, posts("cartupdate"));

        row(cart, 1).etQty.setText("66");
        row(cart, 1).etQty.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // posts("cart") reaching 2 means the cart was reloaded after the accepted update to 66, so
        // the next plus starts from 66.
        waitUntil(() -> posts("cart") == 2 && settled(cart, 2));
        row(cart, 1).ivPlus.performClick();         // 72 again
        assertTrue(showsText(cart, "Only 70 quantities are left"));
        // 66 + 6 = 72 is over the stock of 70, so the plus is refused on the screen and the update
        // count stays at the single one for 66.
        assertEquals(1, posts("cartupdate"));

        post("cartremove", "item_id=3&vendor_id=1");  // gone from the cart on another device
        row(cart, 0).ivPlus.performClick();
        waitUntil(() -> showsText(cart, "Something went wrong!"));
        // The backend rejects the update for the line removed behind the screen's back, and the
        // field is restored to the row's quantity of 2.
        assertEquals("2", row(cart, 0).etQty.getText().toString());
    }

    @Test
    public void removeALineThenLongPressSelectAllAndRemoveTheRest() throws Exception {
        SessionManager session = signIn("1", "9876543210", "1234", "VENDOR");
        // A third line, item 10 with quantity 12, is put into the cart before the screen opens, so
        // three rows load.
        post("addtocart", "item_id=10&vendor_id=1&qty=12");
        Cart cart = openCart(3);
        assertEquals("3", session.getCartCount());

        row(cart, 0).ivRemove.performClick();
        waitUntil(() -> settled(cart, 2));
        assertTrue(showsText(cart, "Item removed"));
        assertEquals("2", session.getCartCount());

        // A long press shows the check boxes and does not open the product on release.
        View item = row(cart, 0).productLayout;
        // Both events share the down time, and idling 1000 ms between them holds the press past
        // the long-press timeout, so the release is not taken as a click.
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(1000);
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(100);
        assertEquals(View.VISIBLE, cart.laySelect.getVisibility());
        assertEquals(View.VISIBLE, row(cart, 1).chSelect.getVisibility());
        // No started ProductDetails and no finish show that the release after the long press did
        // not count as a row tap.
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertFalse(cart.isFinishing());

        // Removing with nothing selected is refused with a prompt.
        cart.tvRemove.performClick();
        waitUntil(() -> showsText(cart, "Please Select all items."));
        // The header check box selects every row; the wait polls until the second row is bound and
        // shows as checked.
        cart.chSelect.performClick();
        waitUntil(() -> row(cart, 1) != null && row(cart, 1).chSelect.isChecked());
        cart.tvRemove.performClick();
        waitUntil(() -> cart.layError.getVisibility() == View.VISIBLE);
        // The delete-all request carries the remaining item ids, 12 then 10, in one
        // comma-separated parameter.
        assertTrue(backend.log().stream().anyMatch(l -> l.contains("/cartdeleteall") && l.contains("item_id=12,10")));
        assertTrue(showsText(cart, "Your cart is empty"));
        assertEquals("0", session.getCartCount());
    }

    @Test
    public void creditTakesTheWalletOffThePayableAndAFailedBalanceUnticksIt() {
        signIn("1", "9876543210", "1234", "VENDOR");
        Cart cart = openCart(2);

        // Ticking credit takes the 500.00 balance off: 3277 − 500 = 2777.0; unticking hides the
        // credit line and restores 3277.0.
        cart.chCredit.performClick();
        assertEquals("- ₹500.00", cart.tvCreditUsed.getText().toString());
        assertEquals("₹2777.0", cart.tvPayable.getText().toString());
        cart.chCredit.performClick();
        assertEquals(View.GONE, cart.layCreditUsed.getVisibility());
        assertEquals("₹3277.0", cart.tvPayable.getText().toString());

        cart.chCredit.performClick();
        // Calling the balance error callback directly stands for a failed balance request after
        // the tick. It must clear both the check box and useCredit, so the payable stays without
        // the credit.
        new CartBalanceErrorCallback(cart).onErrorResponse(new VolleyError());
        assertFalse(cart.chCredit.isChecked());
        assertFalse(cart.useCredit);
        assertEquals("₹3277.0", cart.tvPayable.getText().toString());
    }

    @Test
    public void backLogoRowTapAndTheBottomBar() {
        signIn("1", "9876543210", "1234", "VENDOR");
        Cart cart = openCart(2);
        // A row tap opens ProductDetails with that row's product id, 12 for the second row, and
        // finishes the cart.
        row(cart, 1).productLayout.performClick();
        Intent product = shadowOf(cart).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), product.getComponent().getClassName());
        assertEquals("12", product.getStringExtra("productId"));
        assertTrue(cart.isFinishing());

        // Logo and back are each checked on a fresh Cart because the previous one is already
        // finishing.
        Cart second = openCart(2);
        second.ivLogo.performClick();
        follow(second, MainActivity.class);
        assertTrue(second.isFinishing());
        Cart third = openCart(2);
        third.ivBack.performClick();
        assertTrue(third.isFinishing());
        assertNull(shadowOf(third).getNextStartedActivity());

        // An empty cart keeps the bottom bar.
        signIn("2", "9876543211", "0", "VENDOR");
        Cart empty = open(Cart.class, new Intent(context(), Cart.class));
        waitUntil(() -> empty.layError.getVisibility() == View.VISIBLE);
        assertTrue(showsText(empty, "Your cart is empty"));
        assertEquals(View.VISIBLE, empty.bottomNavigation.getVisibility());
        empty.bottomNavigation.setSelectedItemId(R.id.bot_nav_orders);
        assertEquals(Orders.class.getName(), nextStarted(empty).getComponent().getClassName());
        empty.bottomNavigation.setSelectedItemId(R.id.bot_nav_video);
        assertEquals(ProductByVideo.class.getName(), nextStarted(empty).getComponent().getClassName());
        empty.bottomNavigation.setSelectedItemId(R.id.bot_nav_home);
        assertEquals(MainActivity.class.getName(), nextStarted(empty).getComponent().getClassName());
        // The bottom bar starts the other screens while this empty cart stays open.
        assertFalse(empty.isFinishing());

        // The same user as a customer sees an empty cart, and Orders is refused with a message and
        // no screen.
        signIn("1", "9876543210", "1234", "CUSTOMER");
        Cart customer = open(Cart.class, new Intent(context(), Cart.class));
        assertTrue(showsText(customer, "Your cart is empty"));
        customer.bottomNavigation.setSelectedItemId(R.id.bot_nav_orders);
        waitUntil(() -> showsText(customer, "Please enable b2b"));
        assertNull(nextStarted(customer));
    }
}
