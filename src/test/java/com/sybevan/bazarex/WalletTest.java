/*
 * Tests the Wallet screen and its full list, WalletTransaction: the balance, the points text, rows
 * newest first, the View all button, and what a guest or an offline user sees.
 * viewAllListsEveryTransaction first calls the backend directly with post to create wallet
 * payments, then opens the screen. openWallet treats the closing of the progress dialog as the end
 * of the load.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.Wallet;
import com.sybevan.bazarex.activities.WalletTransaction;

import org.junit.Test;

public class WalletTest extends AppTestCase {

    private Wallet openWallet() {
        Wallet wallet = open(Wallet.class);
        waitUntil(() -> !wallet.progressDialog.isShowing());
        return wallet;
    }

    /** The texts of a transaction row: type, date, amount. */
    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The looper runs after the scroll so the row for the position is bound; if it is not,
        // findViewHolderForAdapterPosition gives null and the call throws. The three texts are
        // joined by single spaces, so the amount keeps its sign at the end.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.ttv1)).getText() + " " + ((TextView) row.findViewById(R.id.ttv2)).getText()
                + " " + ((TextView) row.findViewById(R.id.ttv3)).getText();
    }

    @Test
    public void drawerOpensWalletWithBalanceAndLatestTransactionsFirst() {
        signIn("1", "9876543210", "1234", "VENDOR");
        MainActivity main = open(MainActivity.class);
        MenuItem item = null;
        // The wallet entry is found by its title, not by id; if no title matches, item stays null
        // and getItemId throws.
        for (int i = 0; i < main.navigationView.getMenu().size(); i++) {
            if (main.navigationView.getMenu().getItem(i).getTitle().toString().equals(main.getString(R.string.menu_wallet))) {
                item = main.navigationView.getMenu().getItem(i);
            }
        }
        // performIdentifierAction runs the drawer's handler for the item as a tap would.
        main.navigationView.getMenu().performIdentifierAction(item.getItemId(), 0);
        Wallet wallet = follow(main, Wallet.class);
        waitUntil(() -> wallet.transactionList.getAdapter() != null);
        assertTrue(backend.log().contains("POST /wallet {vendor_id=1}"));
        assertEquals("500.00", wallet.balanceText.getText().toString());
        assertEquals("Your total points are worth ₹500.00", wallet.pointsWorthText.getText().toString());
        // With three transactions all rows show and View all stays hidden; in
        // viewAllListsEveryTransaction the screen shows five and View all appears.
        assertEquals(3, wallet.transactionList.getAdapter().getItemCount());
        assertEquals("DEBIT 02-Mar-2024 06:45 PM -150.00", row(wallet.transactionList, 0));
        assertEquals("CREDIT 10-Feb-2024 12:15 PM +350.00", row(wallet.transactionList, 1));  // noon, not midnight
        assertEquals(View.GONE, wallet.viewAllButton.getVisibility());
        assertEquals(View.GONE, wallet.noTransactionsLayout.getVisibility());

        wallet.logoImage.performClick();
        // The logo starts MainActivity and finishes the wallet screen.
        assertEquals(MainActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void viewAllListsEveryTransaction() throws Exception {
        // Items 3 and 12 are taken out of retailer 1's cart before the orders, so they are not
        // part of them.
        post("cartremove", "vendor_id=1&item_id=3,12");
        for (int i = 0; i < 3; i++) {  // three small orders paid from the wallet: six transactions
            post("addtocart", "vendor_id=1&item_id=7&qty=1");
            post("placeordercod", "vendor_id=1&pay_type=cash&credit_used=1&o_frm=app&gateway_type=0");
        }
        signIn("1", "9876543210", "1234", "VENDOR");
        Wallet wallet = openWallet();
        assertEquals(5, wallet.transactionList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, wallet.viewAllButton.getVisibility());

        wallet.viewAllButton.performClick();
        WalletTransaction all = follow(wallet, WalletTransaction.class);
        assertEquals(6, all.transactionList.getAdapter().getItemCount());
        // The newest row is a debit of 54.60 from the orders, and the last two rows are the oldest
        // credits, so newest-first order holds in the full list too.
        assertTrue(row(all.transactionList, 0).startsWith("DEBIT") && row(all.transactionList, 0).endsWith("-54.60"));
        assertEquals("CREDIT 10-Feb-2024 12:15 PM +350.00", row(all.transactionList, 4));
        assertEquals("CREDIT 05-Jan-2024 10:30 AM +300.00", row(all.transactionList, 5));
        all.backButton.performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void signedOutOrOfflineShowsZeroState() {
        Wallet guest = open(Wallet.class);
        // Without a sign-in nothing is loaded: the balance reads 0 and the empty layout shows.
        assertEquals("0", guest.balanceText.getText().toString());
        assertEquals(View.VISIBLE, guest.noTransactionsLayout.getVisibility());

        signIn("1", "9876543210", "1234", "VENDOR");
        openWallet();  // caches the wallet in the session
        setOnline(false);
        // Offline, the cached wallet is not shown: the screen falls back to the zero state.
        Wallet offline = open(Wallet.class);
        assertEquals("0", offline.balanceText.getText().toString());
        assertEquals(offline.getString(R.string.wallettext1), offline.pointsWorthText.getText().toString());
        assertEquals(View.VISIBLE, offline.noTransactionsLayout.getVisibility());
        assertEquals(View.GONE, offline.transactionsLayout.getVisibility());
        // Only the first opening reached the backend; the offline one sent no /wallet request.
        assertEquals(1, backend.log().stream().filter(l -> l.startsWith("POST /wallet ")).count());
    }
}
