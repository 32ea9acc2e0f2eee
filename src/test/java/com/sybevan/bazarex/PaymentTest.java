/*
 * Tests checkout from Cart from start to finish: cash on delivery with credit, the refusals raised
 * before any order is posted, a race for the last stock, online payment through PaymentGateway,
 * and the PaymentStatus result page. Carts are filled by posting to the backend; Cart is then
 * opened and waited on until its rows, and the credit row where asked, have loaded. Each checkout
 * ends by waiting for the starting screen to finish and following it to PaymentStatus, whose title
 * is then checked. The Paytm service's paid answer is a static switch that a test may turn on and
 * that is reset after every test.
 */
package com.sybevan.bazarex;

import static com.sybevan.bazarex.CartTest.row;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.paytm.pgsdk.PaytmPGService;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.PaymentGateway;
import com.sybevan.bazarex.activities.PaymentStatus;

import org.junit.After;
import org.junit.Test;

import app.activity.session.SessionManager;

/** Checkout from the cart: its checks, cash on delivery, credit, online payment and the result page. */
public class PaymentTest extends AppTestCase {

    @After
    public void unpaid() {
        // The paid flag is static, so it is reset here; otherwise a test that turned it on would
        // make the next test's payment succeed.
        PaytmPGService.setAnswerPaidForTest(false);
    }

    /**
     * Waits for exactly the given number of cart rows and a closed progress dialog. When
     * withCredit is set, it also waits for the credit row, which loads separately.
     */
    Cart openCart(int rows, boolean withCredit) {
        Cart cart = open(Cart.class, new Intent(context(), Cart.class));
        waitUntil(() -> cart.rvCart.getChildCount() == rows && !cart.progressDialog.isShowing()
                && (!withCredit || cart.layCredit.getVisibility() == View.VISIBLE));
        return cart;
    }

    boolean logged(String text) {
        // Matches part of any logged line, so fragments like pay_type=credit are enough.
        return backend.log().stream().anyMatch(l -> l.contains(text));
    }

    /** The result page with its texts and its Lottie animation loaded from the assets. */
    PaymentStatus status(android.app.Activity from, String title) {
        // PaymentStatus is started as the source screen finishes, so the test waits for that
        // before following. The animation is polled because its composition loads asynchronously.
        waitUntil(from::isFinishing);
        PaymentStatus status = follow(from, PaymentStatus.class);
        assertEquals(title, ((TextView) status.findViewById(R.id.response_tv)).getText().toString());
        LottieAnimationView lottie = status.findViewById(R.id.response_lottie);
        waitUntil(() -> lottie.getComposition() != null);
        return status;
    }

    @Test
    public void cashOnDeliveryWithCreditTurnsTheCartIntoAnOrder() throws Exception {
        SessionManager session = signIn("1", "9876543210", "1234", "VENDOR");
        Cart cart = openCart(2, true);
        // Cash on delivery plus the credit checkbox posts pay_type=credit with credit_used=1.
        cart.rbCOD.performClick();
        cart.chCredit.performClick();
        cart.tvCheckout.performClick();

        PaymentStatus status = status(cart, "Order Placed");
        assertTrue(logged("pay_type=credit") && logged("credit_used=1"));
        assertTrue(logged("payable 2777.00, credit 500.00"));      // the same total as the cart showed
        // A placed order empties the cart both in the session count and on the backend, and the
        // wallet balance drops to 0.
        assertEquals("0", session.getCartCount());
        assertTrue(post("cart", "vendor_id=1").contains("Cart Empty"));
        assertTrue(post("walletcheckout", "vendor_id=1").contains("\"wallet_current_amount\":\"0\""));

        status.findViewById(R.id.response_btn).performClick();
        follow(status, MainActivity.class);
    }

    @Test
    public void checkoutChecksRefuseBeforeAnyOrder() throws Exception {
        SessionManager session = signIn("1", "9876543210", "1234", "VENDOR");
        // User 1's cart starts with 2 rows, so these two additions make the 4 rows waited on
        // below.
        post("addtocart", "item_id=13&vendor_id=1&qty=1");   // below its MOQ of 2
        post("addtocart", "item_id=16&vendor_id=1&qty=6");   // no stock left
        Cart cart = openCart(4, true);

        // The mode is read from the session when checkout is tapped, so changing MODE in place
        // triggers the B2B refusal. It is restored before the next check.
        session.editor.putString("MODE", "CUSTOMER").commit();
        cart.tvCheckout.performClick();
        waitUntil(() -> showsText(cart, "Please Enable B2B mode"));
        session.editor.putString("MODE", "VENDOR").commit();

        cart.tvCheckout.performClick();
        assertTrue(showsText(cart, "Minimum of 2 quantities required for the product Brightway Cardamom 100 g."));
        // Row 2 is the cardamom row. The plus tap updates the item and reloads the cart, which is
        // the second cart post waited on.
        row(cart, 2).ivPlus.performClick();                 // 1 is below the MOQ, so it becomes 2
        waitUntil(() -> logged("qnty=2") && posts("cart") == 2 && !cart.progressDialog.isShowing());
        // With the minimum now met, the next refusal comes from the product with no stock.
        cart.tvCheckout.performClick();
        assertTrue(showsText(cart, "No Stock left for the product Brightway Groundnut Oil 1 L."));

        // User 2 gets a separate cart that holds only the small item.
        signIn("2", "9876543211", "0", "VENDOR");
        post("addtocart", "item_id=10&vendor_id=2&qty=12");  // 567 with tax, under the minimum of 1000
        Cart small = openCart(1, false);
        small.tvCheckout.performClick();
        assertTrue(showsText(small, "Minimum of purchase amount is ₹1000"));
        // None of the refusals reached order placement.
        assertEquals(0, posts("placeordercod"));
    }

    @Test
    public void anItemSoldMeanwhileIsRefusedOutOfStock() throws Exception {
        signIn("1", "9876543210", "1234", "VENDOR");
        Cart cart = openCart(2, true);
        cart.rbCOD.performClick();
        // Vendor 2 takes 39 of the 40 in stock and orders them, so user 1's quantity is no longer
        // available at checkout.
        post("addtocart", "item_id=3&vendor_id=2&qty=39");   // another buyer takes 39 of the 40
        post("placeordercod", "vendor_id=2&o_frm=1&pay_type=credit&credit_used=0&gateway_type=0");

        cart.tvCheckout.performClick();
        PaymentStatus status = status(cart, "Order Failed");
        assertEquals("Loonu Premium Basmati Rice 10 kg is outof stock. Please try again.",
                ((TextView) status.findViewById(R.id.response_tv2)).getText().toString());
        // After the failed order, user 1's cart is still there.
        assertTrue(post("cart", "vendor_id=1").contains("\"Success\""));
    }

    @Test
    public void onlinePaymentFailsUnpaidAndPlacesTheOrderOncePaid() throws Exception {
        SessionManager session = signIn("2", "9876543211", "0", "VENDOR");
        post("addtocart", "item_id=17&vendor_id=2&qty=48");  // slab price 28.50, 18 % GST, 1 % cess, 4 % freight
        Cart cart = openCart(1, false);
        // 48 × 28.50 = 1368, and 1 % of 1368 is the 13.68 cess shown.
        assertEquals("₹13.68", cart.tvCESS.getText().toString());
        assertEquals("₹1693.0", cart.tvPayable.getText().toString());
        // User 2 has no credit, so no pay mode choice is offered and checkout goes to the gateway.
        assertEquals(View.GONE, cart.layPayMode.getVisibility());

        cart.tvCheckout.performClick();
        // Checkout reloads the cart, the second cart post, before it starts the gateway.
        waitUntil(() -> !cart.progressDialog.isShowing() && posts("cart") == 2);
        PaymentGateway gateway = follow(cart, PaymentGateway.class);
        assertEquals("TOTAL ₹1693.0", gateway.tvTotal.getText().toString());
        gateway.btnProceed.performClick();
        status(gateway, "Payment Failed");
        assertTrue(logged("amount_to_pay=1693.0"));
        // An unpaid answer places no order.
        assertEquals(0, posts("placeordercod"));

        PaytmPGService.setAnswerPaidForTest(true);
        // With paid answers on, a second checkout reloads the cart a third time, and the same
        // total is then placed as an order.
        cart.tvCheckout.performClick();
        waitUntil(() -> posts("cart") == 3 && !cart.progressDialog.isShowing());
        PaymentGateway again = follow(cart, PaymentGateway.class);
        again.btnProceed.performClick();
        status(again, "Payment Success");
        assertTrue(logged("payable 1693.00"));
        assertEquals("0", session.getCartCount());
    }

    @Test
    public void creditThatCoversAllPlacesTheOrderWithoutPayment() throws Exception {
        signIn("2", "9876543211", "0", "VENDOR");
        post("addtocart", "item_id=17&vendor_id=2&qty=48");
        Cart cart = openCart(1, true);
        // The credit covers the whole 1693.04, so payable drops to 0.0 and checkout places the
        // order directly.
        cart.chCredit.performClick();
        assertEquals("₹0.0", cart.tvPayable.getText().toString());
        cart.tvCheckout.performClick();
        status(cart, "Payment Success");
        assertTrue(logged("credit_used=1") && logged("payable 0.00, credit 1693.04"));
        // No checksum request means the gateway was never used.
        assertEquals(0, posts("generatechecksum"));
    }

    @Test
    public void paymentScreensBackLogoAndOffline() {
        signIn("1", "9876543210", "1234", "VENDOR");
        Intent pay = new Intent(context(), PaymentGateway.class).putExtra("payable_amount", "3277.0").putExtra("credit_used", "0");
        setOnline(false);
        PaymentGateway gateway = open(PaymentGateway.class, pay);
        // Offline, Proceed only shows the connection message.
        gateway.btnProceed.performClick();
        waitUntil(() -> showsText(gateway, "No Internet Connection"));
        gateway.ivBack.performClick();
        assertTrue(gateway.isFinishing());
        PaymentGateway second = open(PaymentGateway.class, pay);
        second.ivLogo.performClick();
        follow(second, MainActivity.class);

        // With no page_type extra, PaymentStatus goes straight to MainActivity and finishes.
        PaymentStatus unknown = open(PaymentStatus.class, new Intent(context(), PaymentStatus.class));
        follow(unknown, MainActivity.class);
        assertTrue(unknown.isFinishing());
        PaymentStatus failed = open(PaymentStatus.class, new Intent(context(), PaymentStatus.class).putExtra("page_type", "2"));
        // On a failed page, page_type 2, back also returns to MainActivity.
        failed.onBackPressed();
        follow(failed, MainActivity.class);
    }
}
