/*
 * Checks the home screen's drawer, mode switch and bottom bar for a guest, a customer and a
 * vendor, and the pages they open. Items are found by title through drawerItem, which also
 * searches submenus. choose calls the screen's selection handler directly and then reads the next
 * started intent. That intent is often launched with open to check the page itself, such as the
 * profile fields, the web page URLs or the notification list. The contact form test runs a table
 * of field edits and expected messages to check the order in which the fields are validated.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sybevan.bazarex.activities.AppInfo;
import com.sybevan.bazarex.activities.Cart;
import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.sybevan.bazarex.activities.ContactUs;
import com.sybevan.bazarex.activities.Login;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.Notifications;
import com.sybevan.bazarex.activities.Orders;
import com.sybevan.bazarex.activities.ProductByVideo;
import com.sybevan.bazarex.activities.Profile;
import com.sybevan.bazarex.activities.Rate;
import com.sybevan.bazarex.activities.Wallet;
import com.sybevan.bazarex.activities.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.activity.session.SessionManager;

/** The drawer and bottom bar of the home screen, and the pages they open. */
public class DrawerTest extends AppTestCase {

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The drawer's item with this title, from its menu or its Settings submenu; null if absent. */
    static MenuItem drawerItem(MainActivity main, String title) {
        Menu menu = main.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Menu sub = item.hasSubMenu() ? item.getSubMenu() : null;
            // Each item's submenu entries are searched before the item's own title.
            for (int j = 0; sub != null && j < sub.size(); j++) {
                if (sub.getItem(j).getTitle().toString().equals(title)) return sub.getItem(j);
            }
            if (item.getTitle().toString().equals(title)) return item;
        }
        // Null when no title matches, which tests use to show that an item is hidden for this
        // user.
        return null;
    }

    /** Taps the drawer item as a user does and answers the screen it started, or null. */
    Intent choose(MainActivity main, String title) {
        main.onNavigationItemSelected(drawerItem(main, title));
        // nextStarted answers null when the item only showed something on the home screen.
        return nextStarted(main);
    }

    @Test
    public void guestDrawerPromptsForLoginAndShowsNotificationsForEveryone() {
        MainActivity main = open(MainActivity.class);
        // A guest's drawer has neither My Orders nor Sign Out.
        assertNull(drawerItem(main, "My Orders"));
        assertNull(drawerItem(main, "Sign Out"));
        main.switchMode.performClick();
        // For a guest the mode switch stays off and shows the login prompt; only the prompt's
        // login button opens Login.
        assertFalse(main.switchMode.isChecked());
        assertTrue(showsText(main, "Login Required"));
        assertNull("no other screen opens over the prompt", nextStarted(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        assertEquals(Login.class.getName(), target(nextStarted(main)));
        assertEquals(Login.class.getName(), target(choose(main, "Sign In")));
        // Contact Us opens no screen and shows a Call Us option on the home screen instead.
        assertNull(choose(main, "Contact Us"));
        assertTrue(showsText(main, "Call Us"));
        // a guest's notifications are those for everyone
        Notifications notes = open(Notifications.class, choose(main, "Notifications"));
        waitUntil(() -> notes.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, notes.recyclerView.getAdapter().getItemCount());
        // A guest asks for notifications with vendor id 0 and gets the two meant for everyone.
        assertTrue(backend.log().contains("POST /notifications {vendor_id=0}"));
    }

    @Test
    public void settingsItemsShareRateAndOpenTheirPages() {
        MainActivity main = open(MainActivity.class);
        // Share App starts a chooser that wraps an ACTION_SEND intent with the store link as its
        // text.
        Intent share = choose(main, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sybevan.bazarex", text.getStringExtra(Intent.EXTRA_TEXT));
        Rate rate = open(Rate.class, choose(main, "Rate Us"));
        assertEquals("market://details?id=com.sybevan.bazarex", nextStarted(rate).getDataString());
        // Rate opens the market link and finishes itself.
        assertTrue(rate.isFinishing());
        AppInfo info = open(AppInfo.class, choose(main, "App Info"));
        assertTrue(info.versionText.getText().toString().matches("Version \\d.*"));
        info.poweredByText.performClick();
        assertEquals(main.getString(R.string.poweredby_url), nextStarted(info).getDataString());
        assertEquals(ContactUs.class.getName(), target(choose(main, "Reach Us")));

        // Each row pairs a Settings title with the page file the WebView must load under the same
        // base URL.
        String[][] pages = {{"About Us", "about.html"}, {"Privacy Policy", "privacy_policy.html"},
                {"Terms and Conditions", "terms&condition.html"}, {"Cancellation Policy", "cancellation_policy.html"},
                {"Disclaimer", "disclaimer.html"}, {"Shipping and Returns", "shipping_info.html"}};
        for (String[] page : pages) {
            WebView web = open(WebView.class, choose(main, page[0]));
            assertEquals("https://shop.example/home/" + page[1], shadowOf(web.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void vendorDrawerOpensItsScreensAndTheSwitchAndSignOutChangeTheSession() {
        SessionManager session = signIn("1", "9876543210", "1234", "VENDOR");
        MainActivity main = open(MainActivity.class);
        assertEquals(Orders.class.getName(), target(choose(main, "My Orders")));
        assertEquals(Cart.class.getName(), target(choose(main, "Cart")));
        assertEquals(Wallet.class.getName(), target(choose(main, "Wallet")));
        Profile profile = open(Profile.class, choose(main, "Profile"));
        assertEquals("Test Retailer", profile.nameView.getText().toString());
        assertEquals("9876543210", profile.mobileView.getText().toString());
        assertEquals("test@example.com", profile.emailView.getText().toString());
        assertEquals("Main Branch", profile.branchView.getText().toString());

        // The switch turns the session into CUSTOMER and restarts MainActivity, which then shows
        // the switch off and hides vendor items. From customer mode, the switch opens
        // ChangeModeActivity instead of switching back.
        main.switchMode.performClick();
        assertEquals("CUSTOMER", session.getUserType());
        MainActivity customer = open(MainActivity.class, nextStarted(main));
        assertFalse(customer.switchMode.isChecked());
        assertNull(drawerItem(customer, "My Orders"));
        customer.switchMode.performClick();
        assertEquals(ChangeModeActivity.class.getName(), target(nextStarted(customer)));

        MainActivity guest = open(MainActivity.class, choose(customer, "Sign Out"));
        // Sign Out clears the session, and the restarted home shows Sign In again.
        assertFalse(session.isLoggedIn());
        assertNotNull(drawerItem(guest, "Sign In"));
    }

    @Test
    public void bottomBarOpensOrdersAndCartForAVendorOnlyAndVideoForAll() {
        MainActivity guest = open(MainActivity.class);
        guest.bottomNavigationView.setSelectedItemId(R.id.bot_nav_orders);
        assertTrue(snackShows(guest, "You are not logged in"));
        assertNull(nextStarted(guest));
        // The refused selection leaves Home selected; Video opens for everyone.
        assertEquals(R.id.bot_nav_home, guest.bottomNavigationView.getSelectedItemId());
        guest.bottomNavigationView.setSelectedItemId(R.id.bot_nav_video);
        assertEquals(ProductByVideo.class.getName(), target(nextStarted(guest)));

        signIn("2", "9876543211", "0", "CUSTOMER");
        MainActivity customer = open(MainActivity.class);
        customer.bottomNavigationView.setSelectedItemId(R.id.bot_nav_cart);
        // A customer's cart selection is refused with the B2B message and opens nothing.
        assertTrue(snackShows(customer, "Please enable b2b"));
        assertNull(nextStarted(customer));

        signIn("1", "9876543210", "1234", "VENDOR");
        MainActivity vendor = open(MainActivity.class);
        vendor.bottomNavigationView.setSelectedItemId(R.id.bot_nav_orders);
        assertEquals(Orders.class.getName(), target(nextStarted(vendor)));
        vendor.bottomNavigationView.setSelectedItemId(R.id.bot_nav_cart);
        assertEquals(Cart.class.getName(), target(nextStarted(vendor)));
    }

    @Test
    public void notificationsOfflineShowTheErrorAndRetryListsTheUsersOwn() {
        signIn("1", "9876543210", "1234", "VENDOR");
        setOnline(false);
        MainActivity main = open(MainActivity.class);
        main.notificationsIcon.performClick();
        Notifications notes = follow(main, Notifications.class);
        assertEquals(View.VISIBLE, notes.errorLayout.getVisibility());
        assertTrue(showsText(notes, "No Internet Connection"));
        notes.errorSubtitle.performClick();
        // A retry while still offline keeps the error showing.
        assertEquals(View.VISIBLE, notes.errorLayout.getVisibility());
        setOnline(true);
        notes.errorSubtitle.performClick();
        waitUntil(() -> notes.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notes.errorLayout.getVisibility());
        // Vendor 1 gets three notifications, among them one about the wallet.
        assertEquals(3, notes.recyclerView.getAdapter().getItemCount());
        assertTrue(showsText(notes, "Wallet credited"));
    }

    @Test
    public void contactFormChecksItsFieldsInOrderThenSendsTheMessage() {
        MainActivity main = open(MainActivity.class);
        ContactUs form = open(ContactUs.class, choose(main, "Reach Us"));
        // Each step is a field, a text and an expected message. The field is set to the text, and
        // when a message is given the form is submitted and must refuse with it without sending a
        // contact request. A null message only edits the field, so the next step checks the
        // following rule with this one valid.
        Object[][] steps = {{null, "", "Please fill all fields"}, {form.comments, "Need a catalogue", "Please Enter First Name"},
                {form.firstName, "Asha", "Please Enter Last Name"}, {form.lastName, "Nair", "Please Enter Email"},
                {form.email, "asha@example", "Please Enter Valid Email"}, {form.email, "asha@example.com", "Please Enter Mobile"},
                {form.mobile, "98765", "Please Enter Valid Mobile"}, {form.mobile, "9876500000", null},
                {form.comments, "  ", "Please Enter Comments"}, {form.comments, "Need a catalogue", null}};
        for (Object[] step : steps) {
            if (step[0] != null) ((android.widget.EditText) step[0]).setText((String) step[1]);
            if (step[2] == null) continue;
            form.submitButton.performClick();
            assertTrue((String) step[2], snackShows(form, (String) step[2]));
            assertFalse(backend.log().toString().contains("/contact"));
        }
        setOnline(false);
        // With the required fields valid, an offline submit reaches the connectivity check; city
        // is still empty here, so it is not required.
        form.submitButton.performClick();
        assertTrue(snackShows(form, "No Internet Connection"));
        setOnline(true);
        form.city.setText("Kochi");
        form.submitButton.performClick();
        waitUntil(() -> showsText(form, "Sent Successfully"));
        assertTrue(backend.log().contains("contact message from Asha: Need a catalogue"));
        assertTrue(backend.log().stream().anyMatch(line -> line.startsWith("POST /contact") && line.contains("city=Kochi")
                && line.contains("mobile=9876500000") && line.contains("email=asha@example.com")));
        // A form that was sent is cleared.
        assertEquals("", form.firstName.getText().toString());
        assertEquals("", form.comments.getText().toString());
    }
}
