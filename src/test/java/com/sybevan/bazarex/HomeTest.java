/*
 * Drives the home screen, MainActivity, under Robolectric against the backend kept by AppTestCase.
 * Each test opens the activity, then waits on a view's visibility or on the backend's request log
 * before it checks views, logged requests and the intents the screen starts. Guests, signed-in
 * vendors and a blocked account are set up with signIn before opening, and setOnline switches
 * connectivity between steps. The helpers give a started intent's target class, run the main
 * looper so posted layout work finishes, find a pager's leftmost page and check the extras a
 * Products launch carries.
 */
package com.sybevan.bazarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sybevan.bazarex.activities.Login;
import com.sybevan.bazarex.activities.MainActivity;
import com.sybevan.bazarex.activities.Notifications;
import com.sybevan.bazarex.activities.ProductDetails;
import com.sybevan.bazarex.activities.Products;
import com.sybevan.bazarex.activities.SearchResults;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.activity.session.SessionManager;

/** The home screen: its dashboard, the signed-in checks, the top bar and the taps on its sections. */
public class HomeTest extends AppTestCase {

    /**
     * Returns the class named by the intent's component. Implicit intents such as the dial one
     * name no component, so they are checked by action and data instead.
     */
    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Runs every task queued on the paused main looper, so layout passes and posted callbacks have
     * finished before a view's size or state is asserted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first page of a pager (pages are added at index 0, so the child order says nothing). */
    static View firstPage(ViewGroup pager) {
        // The page with the smallest left edge is the one shown first. For example, children at
        // left 1080 and left 0 return the second child.
        View first = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() < first.getLeft()) first = pager.getChildAt(i);
        }
        return first;
    }

    /**
     * A section tap must start Products with value_type, value_id and value_name as string extras.
     * For a slider image these are type "7" with the id list "1,3,4".
     */
    static void assertProducts(Intent intent, String type, String id, String name) {
        assertEquals(Products.class.getName(), target(intent));
        assertEquals(type, intent.getStringExtra("value_type"));
        assertEquals(id, intent.getStringExtra("value_id"));
        assertEquals(name, intent.getStringExtra("value_name"));
    }

    @Test
    public void dashboardFillsEverySection() {
        MainActivity main = open(MainActivity.class);
        // The sections fill in asynchronously from the dashboard reply, so the test waits on
        // Latest. The logged vendor_id=0 is what a guest sends.
        waitUntil(() -> main.latestLayout.getVisibility() == View.VISIBLE);
        assertTrue(backend.log().contains("POST /dashboard {vendor_id=0}"));
        assertEquals(4, main.categoryRecycler.getAdapter().getItemCount());
        assertTrue(showsText(main, "Groceries"));
        assertEquals(2, main.sliderPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.sliderIndicator.getVisibility());
        // The dots get a height only after a layout pass, so the looper is idled before the height
        // is checked.
        idle();
        assertTrue("the slider's dots show", main.sliderIndicator.getHeight() > 0);
        assertEquals(3, main.brandPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.banner1Layout.getVisibility());
        assertEquals(View.VISIBLE, main.banner2Layout.getVisibility());
        assertEquals(10, main.latestRecycler.getAdapter().getItemCount());
        assertEquals(13, main.loonuRecycler.getAdapter().getItemCount());
        // a guest gets neither the block check nor the recently viewed row
        assertEquals(View.GONE, main.recentlyLayout.getVisibility());
        assertFalse(backend.log().toString().contains("/block"));
    }

    @Test
    public void offlineShowsTheErrorAndRetryShowsTheSessionsSectionsThenReloads() {
        MainActivity first = open(MainActivity.class);
        // This first online visit must finish loading so the sections are kept in the session,
        // ready for the offline retry below.
        waitUntil(() -> first.categoryLayout.getVisibility() == View.VISIBLE);
        setOnline(false);
        MainActivity main = open(MainActivity.class);
        idle();
        assertEquals(View.VISIBLE, main.errorLayout.getVisibility());
        assertEquals(View.GONE, main.dashboardScroll.getVisibility());
        assertTrue(showsText(main, "No Internet Connection"));
        // A retry while still offline changes nothing, and the error stays up.
        main.errorMessageText.performClick();
        assertEquals(View.VISIBLE, main.errorLayout.getVisibility());
        setOnline(true);
        main.errorMessageText.performClick();
        // at once, before any reply: the sections kept in the session
        assertEquals(View.VISIBLE, main.dashboardScroll.getVisibility());
        assertEquals(View.GONE, main.errorLayout.getVisibility());
        assertEquals(4, main.categoryRecycler.getAdapter().getItemCount());
        assertEquals(2, main.sliderPager.getAdapter().getCount());
        // The kept sections appear before any reply. Waiting on Latest then confirms that the
        // fresh dashboard still loads and the scroll view stays shown.
        waitUntil(() -> main.latestLayout.getVisibility() == View.VISIBLE);
        assertTrue(main.dashboardScroll.isShown());
    }

    @Test
    public void signedInUserGetsTheRecentlyViewedRowAndTheVersionIsRecorded() throws Exception {
        // User 1 in VENDOR mode is the mode that turns switchMode on. Being signed in also brings
        // the block check, the version post and the recently viewed row.
        signIn("1", "9876543210", "1234", "VENDOR");
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> main.recentlyLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, main.recentlyRecycler.getAdapter().getItemCount());
        // The version expected in the post is the installed package's versionName, read through
        // the package manager.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertNotNull("the manifest names no versionName", version);
        // The version post can arrive after the row appears, so the log is polled instead of
        // checked once.
        waitUntil(() -> backend.log().stream().anyMatch(line -> line.startsWith("POST /versionupdate")
                && line.contains("vendor_id=1") && line.contains("current_version=" + version)));
        assertTrue(backend.log().contains("POST /block {vendor_id=1}"));
        assertFalse(showsText(main, "Session Expired"));
        assertEquals("Test Retailer", main.navNameText.getText().toString());
        assertTrue(main.switchMode.isChecked());
        // the update check took the Play Core path; its stand-in has no update
        assertNotNull(main.appUpdateManager);
        assertFalse(showsText(main, "Update Available"));
    }

    @Test
    public void blockedUserIsSignedOutByTheSessionExpiredDialog() {
        // User 3 is the account the backend answers as blocked, so opening home shows Session
        // Expired with no further taps.
        SessionManager session = signIn("3", "9876543212", "1234", "VENDOR");
        MainActivity main = open(MainActivity.class);
        waitUntil(() -> showsText(main, "Session Expired"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tv3 button both dismisses the dialog and clears the session.
        dialog.findViewById(R.id.tv3).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void topBarOpensSearchNotificationsAndTheCallDialog() {
        MainActivity main = open(MainActivity.class);
        main.searchIcon.performClick();
        assertEquals(SearchResults.class.getName(), target(nextStarted(main)));
        main.notificationsIcon.performClick();
        assertEquals(Notifications.class.getName(), target(nextStarted(main)));
        main.callLayout.performClick();
        // lay1 in the call dialog dials R.string.contact_number as a tel: URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay1).performClick();
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.contact_number), dial.getDataString());
        main.callLayout.performClick();
        // With WhatsApp not installed, lay2 shows a snackbar and opens the store details page for
        // the package.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay2).performClick();
        assertTrue(snackShows(main, "WhatsApp not Installed"));
        assertEquals("market://details?id=com.whatsapp", nextStarted(main).getDataString());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager sends the third tap down the
        // chat path instead, an intent bound to com.whatsapp.
        shadowOf(main.getPackageManager()).installPackage(whatsApp);
        main.callLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay2).performClick();
        Intent chat = nextStarted(main);
        assertEquals("com.whatsapp", chat.getPackage());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
    }

    @Test
    public void tapsOpenProductsOfTheirSectionAndBackTwiceLeaves() {
        MainActivity main = open(MainActivity.class);
        // The test waits for three brand children so the pager pages exist and can be tapped. A
        // latest card must also be laid out.
        waitUntil(() -> main.latestRecycler.getChildCount() > 0 && main.brandPager.getChildCount() == 3);
        // Each section has its own value_type. Slider and banner images use 7 with an id list, a
        // brand uses 4 with its id and name, and View Latest uses 6 with id 0.
        firstPage(main.sliderPager).findViewById(R.id.img).performClick();
        assertProducts(nextStarted(main), "7", "1,3,4", "Products");
        firstPage(main.banner1Pager).findViewById(R.id.img).performClick();
        assertProducts(nextStarted(main), "7", "17,18,19,20", "Products");
        firstPage(main.brandPager).findViewById(R.id.lay).performClick();
        assertProducts(nextStarted(main), "4", "10", "Loonu");
        main.viewLatestText.performClick();
        assertProducts(nextStarted(main), "6", "0", "Products");
        // A latest product card opens ProductDetails with its productId rather than Products.
        main.latestRecycler.getChildAt(0).findViewById(R.id.layItem).performClick();
        Intent details = nextStarted(main);
        assertEquals(ProductDetails.class.getName(), target(details));
        assertEquals("40", details.getStringExtra("productId"));
        // The first back only shows a warning snackbar. A second back while that warning holds
        // finishes the activity.
        main.onBackPressed();
        assertTrue(snackShows(main, "Please click BACK again to exit"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
