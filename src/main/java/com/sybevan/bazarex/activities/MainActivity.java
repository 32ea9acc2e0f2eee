/*
 * Runs the shop's home screen: a side drawer, a bottom bar and a scrolling dashboard with a
 * slider, a category grid, two banner pagers, a brand pager and several product rows, all filled
 * from a POST dashboard request. Each dashboard response is parsed into lists of string maps, and
 * the category, slider, banner and brand lists are written as JSON into the session's preferences.
 * The setup methods then read those preferences back to build adapters, so the same calls also
 * redraw whatever was cached by an earlier response. vendorId is taken from the stored login
 * profile and sent with every request, so loadUserProfile has to run before the network calls.
 * Four pagers auto-advance through Timer tasks that post to main-thread Handlers, and each setup
 * call cancels its previous pair before starting a new one; onDestroy cancels the last ones.
 */
package com.sybevan.bazarex.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import app.util.NetworkUtils;
import app.common.ui.window.WindowHelper;
import app.cart.BannerPagerAdapter;
import app.cart.BrandPagerAdapter;
import app.cart.CategoryAdapter;
import app.cart.HomeProductAdapter;
import app.activity.listeners.DialCallListener;
import app.activity.listeners.DialogCancelListener;
import app.activity.listeners.DialogDismissRefreshListener;
import app.activity.listeners.DialogDismissReloadListener;
import app.activity.listeners.VersionCheckTask;
import app.activity.listeners.WhatsAppShareListener;
import core.shop.app.utils.FontSpan;
import app.activity.session.SessionManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the drawer's item listener, so onNavigationItemSelected receives taps on the menu
 * items that buildNavMenu adds at run time rather than from an XML menu.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Group and item ids for the drawer entries built in code. Group ids and item ids are separate
     * namespaces, so MAIN_MENU_GROUP sharing 101 with MAIN_MENU_ITEM1 does not clash.
     * onNavigationItemSelected matches these same constants, so changing one here changes which
     * branch a tap reaches.
     */
    private static final int MAIN_MENU_GROUP = 101;
    private static final int MAIN_MENU_ITEM1 = 101;
    private static final int MAIN_MENU_ITEM2 = 102;
    private static final int MAIN_MENU_ITEM3 = 103;
    private static final int MAIN_MENU_ITEM4 = 104;
    private static final int MAIN_MENU_ITEM5 = 105;
    private static final int MAIN_MENU_ITEM6 = 106;
    private static final int MAIN_MENU_ITEM7 = 107;
    /**
     * Settings submenu ids. The order in which buildNavMenu adds them, not their numeric order,
     * decides where each entry appears: ITEM5 is listed first and ITEM1 eighth, after ITEM5 to
     * ITEM11.
     */
    private static final int SUB_MENU_GROUP = 401;
    private static final int SUB_MENU_ITEM1 = 401;
    private static final int SUB_MENU_ITEM2 = 402;
    private static final int SUB_MENU_ITEM3 = 403;
    private static final int SUB_MENU_ITEM4 = 404;
    private static final int SUB_MENU_ITEM5 = 405;
    private static final int SUB_MENU_ITEM6 = 406;
    private static final int SUB_MENU_ITEM7 = 407;
    private static final int SUB_MENU_ITEM8 = 408;
    private static final int SUB_MENU_ITEM9 = 409;
    private static final int SUB_MENU_ITEM10 = 410;
    private static final int SUB_MENU_ITEM11 = 411;
    private static final int SUB_MENU_ITEM12 = 412;

    /**
     * Shared loading overlay. It is shown before the first batch of requests, and loadDashboard,
     * loadRecentlyViewed and checkUserBlocked each dismiss it if it is showing, so whichever
     * response or error arrives first closes it.
     */
    public Dialog progressDialog;
    /**
     * Loaded in onCreate before any menu is styled. applyMenuFont reads it, so the font load has
     * to stay ahead of the first applyMenuFont call.
     */
    public Typeface typeface;
    public SessionManager session;
    public AppUpdateManager appUpdateManager;
    public LinearLayout dashboardLayout, callLayout, errorLayout, sliderLayout, categoryLayout, latestLayout, loonuLayout,
            banner1Layout, banner2Layout, brandLayout, recentlyLayout;
    public ImageView notificationsIcon, searchIcon, errorIcon;
    public NestedScrollView dashboardScroll;
    public TextView errorTitleText, errorMessageText, navNameText, navBranchText, viewLatestText, viewLoonuText;
    public SwitchCompat switchMode;
    /**
     * Current page of each pager. Every page-change listener overwrites its value when a page is
     * selected, and the banner and brand runnables read and advance it. A value of -1 means that
     * no page has been chosen yet.
     */
    public int sliderPosition = -1, brandPosition = -1, banner1Position = -1, banner2Position = -1;
    /**
     * The Handler, Runnable and Timer of each pager are created together in the matching setup
     * method. A non-null handler therefore means that the timer of the same pager is also set,
     * which the cancel code in the setup methods and in onDestroy relies on.
     */
    public Handler sliderHandler, brandHandler, banner1Handler, banner2Handler;
    public Runnable sliderRunnable, brandRunnable, banner1Runnable, banner2Runnable;
    public Timer sliderTimer, brandTimer, banner1Timer, banner2Timer;
    public ViewPager sliderPager, brandPager, banner1Pager, banner2Pager;
    public CirclePageIndicator sliderIndicator;
    public RecyclerView categoryRecycler, latestRecycler, loonuRecycler, recentlyRecycler;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public BottomNavigationView bottomNavigationView;
    public Menu menu;
    public SubMenu subMenu;
    /**
     * Back-press flag. It is true for five seconds after the first back press, and a second press
     * while it is true exits the task.
     */
    public boolean pressed = false;
    /**
     * Sent as vendor_id with every POST. It stays 0 until loadUserProfile reads retailer_id from
     * the stored login, so requests made while logged out carry 0.
     */
    public String vendorId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new SessionManager(this);
        // A dialog without a title bar whose window background is made transparent, so only the
        // progressbar layout shows over the screen.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }
        typeface = NetworkUtils.loadFont(this, R.font.ubuntu_medium);
        drawerLayout = findViewById(R.id.drawer_layout);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        navigationView = findViewById(R.id.nav_view);
        // Header view 0 holds the name text, the branch text and the mode switch. They are found
        // through the header because they are not part of the activity's own layout tree.
        View navigationViewRoot = navigationView.getHeaderView(0);
        navNameText = navigationViewRoot.findViewById(R.id.tvNav1);
        navBranchText = navigationViewRoot.findViewById(R.id.tvNav2);
        switchMode = navigationViewRoot.findViewById(R.id.switchMode);
        dashboardLayout = findViewById(R.id.layDashboard);
        toolbar = findViewById(R.id.toolbar);
        callLayout = findViewById(R.id.layCall);
        notificationsIcon = findViewById(R.id.ivNotifications);
        searchIcon = findViewById(R.id.ivSearch);
        dashboardScroll = findViewById(R.id.nsvDashboard);
        errorLayout = findViewById(R.id.layError);
        errorTitleText = findViewById(R.id.tvError1);
        errorMessageText = findViewById(R.id.tvError2);
        errorIcon = findViewById(R.id.ivError);
        sliderLayout = findViewById(R.id.laySlider);
        sliderPager = findViewById(R.id.vpSlider);
        sliderIndicator = findViewById(R.id.indicatorSider);
        categoryLayout = findViewById(R.id.layCat);
        categoryRecycler = findViewById(R.id.rvCat);
        latestLayout = findViewById(R.id.layLatest);
        viewLatestText = findViewById(R.id.tvViewLatest);
        latestRecycler = findViewById(R.id.rvLatest);
        banner1Layout = findViewById(R.id.layBanner1);
        banner2Layout = findViewById(R.id.layBanner2);
        banner1Pager = findViewById(R.id.vpBanner1);
        banner2Pager = findViewById(R.id.vpBanner2);
        brandLayout = findViewById(R.id.layBrand);
        brandPager = findViewById(R.id.vpBrands);
        loonuLayout = findViewById(R.id.layLoonu);
        viewLoonuText = findViewById(R.id.tvViewLoonu);
        loonuRecycler = findViewById(R.id.rvLoonu);
        recentlyLayout = findViewById(R.id.layRecently);
        recentlyRecycler = findViewById(R.id.rvRecently);
        // Each bottom item's title is rewrapped in the custom typeface span, which needs typeface
        // to be loaded already.
        bottomNavigationView.setOnNavigationItemSelectedListener(bottomNavigationViewListener);
        Menu primaryMenu = bottomNavigationView.getMenu();
        for (int index = 0; index < primaryMenu.size(); index++) {
            applyMenuFont(primaryMenu.getItem(index));
        }
        // menu is kept in a field because buildNavMenu clears and refills it on create and on
        // every resume.
        navigationView.setNavigationItemSelectedListener(this);
        menu = navigationView.getMenu();
        buildNavMenu();
        // Window height in pixels. API 30 and above read the current window bounds, while older
        // releases read the default display's metrics.
        float displayHeight;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                displayHeight = getWindowManager().getCurrentWindowMetrics().getBounds().height();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                displayHeight = displayMetrics.heightPixels;
            }
        } catch (Exception e) {
            // If measuring fails, the height falls back to the dp380 dimension, which
            // getDimension already returns in pixels.
            displayHeight = getResources().getDimension(R.dimen.dp380);
        }
        // The slider and both banner pagers get a third of the height and the brand pager gets a
        // sixth. For a 2400 px window that is 800 px and 400 px, truncated to int when stored.
        float sliderHeight = displayHeight / 3;
        float brandHeight = displayHeight / 6;
        // The layout params object is edited in place after requestLayout, so the pending layout
        // pass uses the new height. The same pattern repeats for the banner and brand pagers.
        sliderPager.requestLayout();
        ViewGroup.LayoutParams layoutParams = sliderPager.getLayoutParams();
        layoutParams.height = (int) sliderHeight;
        // setHasFixedSize tells each list that adapter changes do not resize the view itself, so
        // it can skip a full relayout when its items change.
        categoryRecycler.setHasFixedSize(true);
        // Category grid with three columns that scrolls vertically.
        GridLayoutManager categoryManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        categoryRecycler.setLayoutManager(categoryManager);
        latestRecycler.setHasFixedSize(true);
        // With a horizontal orientation the span count means rows, so featured products are laid
        // out in two rows that scroll sideways.
        GridLayoutManager latestManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestManager);
        banner1Pager.requestLayout();
        layoutParams = banner1Pager.getLayoutParams();
        layoutParams.height = (int) sliderHeight;
        banner2Pager.requestLayout();
        layoutParams = banner2Pager.getLayoutParams();
        layoutParams.height = (int) sliderHeight;
        // Padding is in pixels. With clipping off, the 40 px side padding lets the neighbouring
        // banners show at the edges, and the 15 px page margin separates them.
        banner1Pager.setClipToPadding(false);
        banner1Pager.setPadding(40, 15, 40, 15);
        banner1Pager.setPageMargin(15);
        banner2Pager.setClipToPadding(false);
        banner2Pager.setPadding(40, 15, 40, 15);
        banner2Pager.setPageMargin(15);
        brandPager.requestLayout();
        layoutParams = brandPager.getLayoutParams();
        layoutParams.height = (int) brandHeight;
        loonuRecycler.setHasFixedSize(true);
        // The loonu and recently viewed rows are single horizontal lists.
        LinearLayoutManager loonuManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        loonuRecycler.setLayoutManager(loonuManager);
        recentlyRecycler.setHasFixedSize(true);
        LinearLayoutManager recentlyManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recentlyRecycler.setLayoutManager(recentlyManager);
        navNameText.setText(getResources().getString(R.string.navText1));
        navBranchText.setText(getResources().getString(R.string.navText2));
        // The initial switch state is set before the listener is attached, so this setChecked call
        // does not fire the mode-change logic.
        if (session.getUserType().equals("VENDOR")) {
            switchMode.setChecked(true);
        } else {
            switchMode.setChecked(false);
        }
        // Switching on while logged in opens ChangeModeActivity, and switching on while logged out
        // shows a login prompt instead. Switching off stores MODE as CUSTOMER through the session
        // editor and starts MainActivity again so the screen is rebuilt. The drawer is closed at
        // the end of each invocation.
        switchMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Intent intent;
            if (isChecked) {
                if (!session.isLoggedIn()) {
                    switchMode.setChecked(false);
                    // The prompt can be cancelled with back but not by touching outside it. Its
                    // login text opens Login, and its cancel text only dismisses it.
                    Dialog dialog = new Dialog(MainActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.login_message);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView loginShow = dialog.findViewById(R.id.login);
                    TextView cancelShow = dialog.findViewById(R.id.cancel);
                    loginShow.setOnClickListener(v -> {
                        try {
                            dialog.dismiss();
                            startActivity(new Intent(MainActivity.this, Login.class));
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } catch (Exception ignored) {
                        }
                    });
                    cancelShow.setOnClickListener(v -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    });
                    dialog.show();
                } else {
                    intent = new Intent(MainActivity.this, ChangeModeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            } else {
                // commit writes to storage before it returns, unlike apply, so the value is saved
                // before the new MainActivity starts.
                session.editor.putString("MODE", "CUSTOMER");
                session.editor.commit();
                intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            }
            drawerLayout.closeDrawer(GravityCompat.START);
        });
        // The toolbar becomes the action bar with a blank title. The toggle links its navigation
        // icon to the drawer, and syncState makes the icon match the drawer's current state.
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Each navigation click is wrapped in try/catch, so a failing start leaves the user on
        // this screen instead of crashing.
        searchIcon.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(MainActivity.this, SearchResults.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            } catch (Exception ignored) {
            }
        });
        notificationsIcon.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(MainActivity.this, Notifications.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            } catch (Exception ignored) {
            }
        });
        // The call row and the Contact drawer entry open the same static dialog.
        callLayout.setOnClickListener(v -> {
            try {
                showWhatsappDialog(MainActivity.this);
            } catch (Exception ignored) {
            }
        });
        // The profile is read here, ahead of the network calls further down, because those calls
        // send vendorId.
        if (session.isLoggedIn()) {
            loadUserProfile();
        } else {
            navNameText.setText(getResources().getString(R.string.navText1));
            navBranchText.setText(getResources().getString(R.string.navText2));
        }
        // The slider listener only records the selected page. The slider's auto-advance runnable
        // reads the pager's current item, not this field.
        sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                sliderPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Opens Products with value_type 6, value_id 0 and the title Products as extras.
        viewLatestText.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(MainActivity.this, Products.class);
                intent.putExtra("value_type", "6");
                intent.putExtra("value_id", "0");
                intent.putExtra("value_name", "Products");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            } catch (Exception ignored) {
            }
        });
        // The banner and brand listeners store the selected page, and their runnables then advance
        // from it, so a manual swipe changes where the auto-advance continues.
        banner1Pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                banner1Position = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        banner2Pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                banner2Position = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        brandPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                brandPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Opens Products with value_type 4, value_id 10 and the given title. The row above this
        // link is filled from the dashboard's recently_viewed_products array.
        viewLoonuText.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(MainActivity.this, Products.class);
                intent.putExtra("value_type", "4");
                intent.putExtra("value_id", "10");
                intent.putExtra("value_name", "Loonu Products");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            } catch (Exception ignored) {
            }
        });
        // Both panels start hidden and Home is selected. setSelectedItemId calls the bottom
        // listener, whose Home branch returns true without leaving the screen.
        dashboardScroll.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        bottomNavigationView.setSelectedItemId(R.id.bot_nav_home);
        // When online, the dashboard and the progress dialog are shown, the cached sections are
        // rendered at once from preferences, and fresh data is requested; the three logged-in
        // calls follow. When offline, the error panel and a snackbar are shown, and no cached
        // section is drawn.
        if (NetworkUtils.isNetworkAvailable(this)) {
            dashboardScroll.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            setupSliders();
            setupCategories();
            setupBanners();
            setupBrands();
            loadDashboard();
            if (session.isLoggedIn()) {
                checkUserBlocked();
                loadRecentlyViewed();
                checkAppVersion();
            }
        } else {
            dashboardScroll.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(dashboardLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
        // Tapping the error message repeats the online start-up sequence. While the device is
        // still offline, the tap does nothing.
        errorMessageText.setOnClickListener(v -> {
            try {
                if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                    dashboardScroll.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    errorLayout.setVisibility(View.GONE);
                    setupSliders();
                    setupCategories();
                    setupBanners();
                    setupBrands();
                    loadDashboard();
                    if (session.isLoggedIn()) {
                        checkUserBlocked();
                        loadRecentlyViewed();
                        checkAppVersion();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // When online on API 21 or later, mode 1 creates appUpdateManager synchronously, so the
        // onResume that follows this onCreate uses mode 2.
        checkForUpdate(1, false);
    }

    /**
     * Runs after onCreate and on every return to this screen. Home is re-checked in both menus
     * because selecting Video, or Orders or Cart for a vendor, returns true and leaves that bottom
     * item checked.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An exception at any step silently skips the remaining resume steps.
        try {
            bottomNavigationView.getMenu().findItem(R.id.bot_nav_home).setChecked(true);
            // getItem(0) is Home, because every branch of buildNavMenu adds Home first.
            navigationView.getMenu().getItem(0).setChecked(true);
            // Forces English resources for this context on each resume through the older
            // updateConfiguration call, overriding the device locale.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getBaseContext().getResources().updateConfiguration(configuration,
                    getBaseContext().getResources().getDisplayMetrics());
            // The menu and the profile are refreshed because logging in or out in another screen
            // changes which items and names apply.
            buildNavMenu();
            if (session.isLoggedIn()) {
                loadUserProfile();
            } else {
                navNameText.setText(getResources().getString(R.string.navText1));
                navBranchText.setText(getResources().getString(R.string.navText2));
            }
            // Unlike onCreate, this path neither shows the progress dialog nor calls the setup
            // methods directly, so the sections are redrawn only when loadDashboard succeeds. When
            // offline, the panels keep whatever state they had and only the snackbar appears.
            if (NetworkUtils.isNetworkAvailable(this)) {
                dashboardScroll.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadDashboard();
                if (session.isLoggedIn()) {
                    checkUserBlocked();
                    loadRecentlyViewed();
                    checkAppVersion();
                }
            } else {
                Snackbar snackbar = Snackbar.make(dashboardLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            // Mode 2 needs the manager created by an earlier mode 1 run. Until mode 1 has run
            // online on API 21 or later, mode 1 is tried again on each resume.
            if (appUpdateManager != null) {
                checkForUpdate(2, false);
            } else {
                checkForUpdate(1, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops every auto-advance by removing pending runnables from each handler and cancelling its
     * Timer, so no timer thread keeps posting to a destroyed screen. A pager that never received a
     * list has a null handler and is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (sliderHandler != null) {
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderTimer.cancel();
            }
            if (brandHandler != null) {
                brandHandler.removeCallbacks(brandRunnable);
                brandTimer.cancel();
            }
            if (banner1Handler != null) {
                banner1Handler.removeCallbacks(banner1Runnable);
                banner1Timer.cancel();
            }
            if (banner2Handler != null) {
                banner2Handler.removeCallbacks(banner2Runnable);
                banner2Timer.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Receives the result of the immediate update flow started with UPDATE_REQUEST_CODE. Any
     * result other than RESULT_OK, such as the user backing out, shows a snackbar and the
     * non-cancellable update dialog with version 0, which drops the version number from its text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Snackbar snackbar = Snackbar.make(dashboardLayout, "Update Required", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                showUpdateRequired("0");
            }
        }
    }

    /**
     * The checks run in order. An open drawer is closed first. Otherwise, the first press sets
     * pressed and posts a reset after 5000 ms, and a second press inside that window calls
     * CacheCleaner.clear and finishes every activity in the task affinity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else if (pressed) {
                CacheCleaner.clear();
                ActivityCompat.finishAffinity(this);
            } else {
                pressed = true;
                Snackbar snackbar = Snackbar.make(dashboardLayout, "Please click BACK again to exit", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                // Posted on the main looper so the reset runs on the UI thread. A back press more
                // than five seconds after the first only sets the flag and shows the prompt again.
                new Handler(Looper.getMainLooper()).postDelayed(() -> pressed = false, 5000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the JSON array stored under login in the session, takes its first object, copies
     * retailer_id into vendorId and shows the name and branch in the drawer header. If the array
     * is empty or a key is missing, the exception is swallowed and the header keeps its current
     * text. vendorId is assigned first, so it is updated even when a later key is missing.
     */
    public final void loadUserProfile() {
        Gson gson = new Gson();
        HashMap<String, String> userParams = session.getUserDetails();
        String profileJson = userParams.get("login");
        ArrayList profileList = gson.fromJson(profileJson, ArrayList.class);
        JSONArray jsonArray = new JSONArray(profileList);
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            vendorId = jsonObject.getString("retailer_id");
            String userNameValue = jsonObject.getString("retailer_name");
            String branchNameValue = jsonObject.getString("retailer_branch");
            navNameText.setText(userNameValue);
            navBranchText.setText(branchNameValue);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returning true marks the tapped item as selected, and false leaves the previous item
     * selected. Orders and Cart open only for a logged-in VENDOR user; otherwise a snackbar
     * explains why and false is returned. Video opens for anyone, and Home returns true without
     * starting anything.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener bottomNavigationViewListener = item -> {
        Intent intent;
        Snackbar snackbar;
        switch (item.getItemId()) {
            case R.id.bot_nav_home:
                return true;
            case R.id.bot_nav_orders:
                if (session.isLoggedIn()) {
                    if (session.getUserType().equals("VENDOR")) {
                        intent = new Intent(MainActivity.this, Orders.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        return true;
                    } else {
                        snackbar = Snackbar.make(dashboardLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                    }
                } else {
                    snackbar = Snackbar.make(dashboardLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                }
                // Both failing paths assign snackbar before this point, so it is always set here.
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                return false;
            case R.id.bot_nav_cart:
                if (session.isLoggedIn()) {
                    if (session.getUserType().equals("VENDOR")) {
                        intent = new Intent(MainActivity.this, Cart.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        return true;
                    } else {
                        snackbar = Snackbar.make(dashboardLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                    }
                } else {
                    snackbar = Snackbar.make(dashboardLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                }
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                return false;
            case R.id.bot_nav_video:
                intent = new Intent(MainActivity.this, ProductByVideo.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                return true;
            default:
                return false;
        }
    };

    /**
     * Builds the top slider from the JSON list that loadDashboard caches under slider. Entries
     * with an empty slider_image are skipped, and each kept entry is tagged with section slider
     * for BannerPagerAdapter. A parse error stops the loop but keeps the entries read so far. With
     * one entry the indicator is hidden and no timer runs; with two or more entries, the pager
     * advances every 3000 ms after an initial 3000 ms delay.
     */
    @SuppressLint("WrongConstant")
    public final void setupSliders() {
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("slider", session.preferences.getString("slider", null));
        String sliderListJson = hashMap.get("slider");
        ArrayList sliderList = gson.fromJson(sliderListJson, ArrayList.class);
        final ArrayList<HashMap<String, String>> mList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(sliderList);
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String sliderImage = jsonObject.getString("slider_image");
                String sliderUrl = jsonObject.getString("slider_url");
                if (sliderImage.length() > 0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("slider_image", sliderImage);
                    map.put("slider_url", sliderUrl);
                    map.put("section", "slider");
                    mList.add(map);
                }
            }
        } catch (Exception ignored) {
        }
        // The slider section is shown only when at least one image is left after the filter.
        if (!mList.isEmpty()) {
            sliderLayout.setVisibility(View.VISIBLE);
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(MainActivity.this, mList);
            sliderPager.setAdapter(pagerAdapter);
            if (mList.size() > 1) {
                sliderIndicator.setVisibility(View.VISIBLE);
                sliderIndicator.setViewPager(sliderPager);
                // The previous handler and timer are cancelled first because this method runs
                // again after every successful dashboard response. Otherwise, older timers would
                // keep advancing the same pager alongside the new one.
                if (sliderHandler != null) {
                    sliderHandler.removeCallbacks(sliderRunnable);
                    sliderTimer.cancel();
                }
                sliderHandler = new Handler(Looper.getMainLooper());
                // The next page wraps to 0 at the end. With 3 slides and current item 2, 2+1
                // equals the size 3, so the pager returns to page 0 with a smooth scroll.
                sliderRunnable = () -> {
                    sliderPosition = sliderPager.getCurrentItem() + 1;
                    if (sliderPosition == mList.size()) {
                        sliderPosition = 0;
                    }
                    sliderPager.setCurrentItem(sliderPosition, true);
                };
                sliderTimer = new Timer();
                // A TimerTask runs on the Timer's own thread, so it only posts the runnable to the
                // main-looper handler, where the pager can be changed.
                sliderTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sliderHandler.post(sliderRunnable);
                    }
                }, 3000, 3000);
            } else {
                sliderIndicator.setVisibility(View.INVISIBLE);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the category grid from the JSON cached under category, copying category_id,
     * category_name_english and android_image into one map per entry. Unlike the slider, no entry
     * is filtered out. A parse error ends the loop and keeps the earlier entries. The adapter also
     * receives dashboardLayout, the same view this class anchors its snackbars to.
     */
    public final void setupCategories() {
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("category", session.preferences.getString("category", null));
        String categoryListJson = hashMap.get("category");
        ArrayList categoryList = gson.fromJson(categoryListJson, ArrayList.class);
        final ArrayList<HashMap<String, String>> mList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(categoryList);
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String categoryId = jsonObject.getString("category_id");
                String categoryNameValue = jsonObject.getString("category_name_english");
                String imageUrl = jsonObject.getString("android_image");
                HashMap<String, String> map = new HashMap<>();
                map.put("category_id", categoryId);
                map.put("category_name_english", categoryNameValue);
                map.put("android_image", imageUrl);
                mList.add(map);
            }
        } catch (Exception ignored) {
        }
        if (!mList.isEmpty()) {
            categoryLayout.setVisibility(View.VISIBLE);
            CategoryAdapter categoryPagerAdapter = new CategoryAdapter(MainActivity.this, mList, dashboardLayout);
            categoryRecycler.setAdapter(categoryPagerAdapter);
            categoryPagerAdapter.notifyDataSetChanged();
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs vendorId to the dashboard URL with caching off. On a response whose message equals
     * success in any case, it parses six arrays from result, caches four of them in preferences,
     * binds the featured and loonu rows directly, and then calls the four setup methods. All six
     * arrays must be present: a missing key or a bad value throws before anything is cached, and
     * the whole response is dropped silently.
     */
    public final void loadDashboard() {
        Request request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_dashboard), response -> {
            // Both the success path and the error path dismiss the shared progress dialog first,
            // so it closes even when the response is unusable.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null && response.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseData = jsonObject.getString("message");
                    if (responseData.equalsIgnoreCase("success")) {
                        String resultData = jsonObject.getString("result");
                        // result is read with getString and parsed again. getString returns the
                        // JSON text of a nested object as well as a plain string, so both forms
                        // parse here.
                        JSONObject resultObj = new JSONObject(resultData);
                        ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();
                        ArrayList<HashMap<String, String>> sliderList = new ArrayList<>();
                        ArrayList<HashMap<String, String>> brandList = new ArrayList<>();
                        ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();
                        ArrayList<HashMap<String, String>> recentlyList = new ArrayList<>();
                        ArrayList<HashMap<String, String>> featuredProducts = new ArrayList<>();
                        JSONArray categoryArray = resultObj.getJSONArray("categorys");
                        for (int index = 0; index < categoryArray.length(); index++) {
                            JSONObject categoryObj = categoryArray.getJSONObject(index);
                            // Every field is URL-decoded as UTF-8, so percent sequences and plus
                            // signs become text again: Men%27s+Wear becomes Men's Wear. A
                            // malformed percent sequence throws and aborts this response.
                            String categoryId = URLDecoder.decode(categoryObj.getString("category_id"), "utf-8");
                            String categoryName = URLDecoder.decode(categoryObj.getString("category_name_english"), "utf-8");
                            String imageUrl = URLDecoder.decode(categoryObj.getString("android_image"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("category_id", categoryId);
                            map.put("category_name_english", categoryName);
                            map.put("android_image", imageUrl);
                            categoryList.add(map);
                        }
                        JSONArray sliderArray = resultObj.getJSONArray("sliders");
                        for (int index = 0; index < sliderArray.length(); index++) {
                            JSONObject sliderObj = sliderArray.getJSONObject(index);
                            String sliderUrl = URLDecoder.decode(sliderObj.getString("slider_url"), "utf-8");
                            String sliderImage = URLDecoder.decode(sliderObj.getString("slider_image"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("slider_image", sliderImage);
                            map.put("slider_url", sliderUrl);
                            map.put("section", "slider");
                            sliderList.add(map);
                        }
                        JSONArray brandArray = resultObj.getJSONArray("brands");
                        for (int index = 0; index < brandArray.length(); index++) {
                            JSONObject brandObj = brandArray.getJSONObject(index);
                            String brandId = URLDecoder.decode(brandObj.getString("brand_id"), "utf-8");
                            String brandName = URLDecoder.decode(brandObj.getString("brand_name_english"), "utf-8");
                            String brandImage = URLDecoder.decode(brandObj.getString("brand_image"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("brand_id", brandId);
                            map.put("brand_name_english", brandName);
                            map.put("brand_image", brandImage);
                            brandList.add(map);
                        }
                        JSONArray bannerArray = resultObj.getJSONArray("banners");
                        for (int index = 0; index < bannerArray.length(); index++) {
                            JSONObject bannerObj = bannerArray.getJSONObject(index);
                            // top_bottom is kept so that setupBanners can split these entries
                            // between the upper and lower banner pagers.
                            String top_bottom = URLDecoder.decode(bannerObj.getString("top_bottom"), "utf-8");
                            String sectionName = URLDecoder.decode(bannerObj.getString("section_name"), "utf-8");
                            String sectionImage = URLDecoder.decode(bannerObj.getString("sectionimage_url"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("section_name", sectionName);
                            map.put("top_bottom", top_bottom);
                            map.put("sectionimage_url", sectionImage);
                            bannerList.add(map);
                        }
                        JSONArray recentlyArray = resultObj.getJSONArray("recently_viewed_products");
                        for (int index = 0; index < recentlyArray.length(); index++) {
                            JSONObject recentlyViewed = recentlyArray.getJSONObject(index);
                            String product_id = URLDecoder.decode(recentlyViewed.getString("product_id"), "utf-8");
                            // The product name is first taken raw and then replaced by its decoded
                            // form. The inner catch keeps the raw name when decoding fails, so a
                            // stray percent sign in a name does not drop the whole response,
                            // unlike a bad value in any other field.
                            String product_name_en = recentlyViewed.getString("product_name_en");
                            try {
                                product_name_en = URLDecoder.decode(recentlyViewed.getString("product_name_en"), "utf-8");
                            } catch (Exception ignored) {
                            }
                            String mrp = URLDecoder.decode(recentlyViewed.getString("mrp"), "utf-8");
                            String cost = URLDecoder.decode(recentlyViewed.getString("cost"), "utf-8");
                            String moq = URLDecoder.decode(recentlyViewed.getString("moq"), "utf-8");
                            String stock_qty = URLDecoder.decode(recentlyViewed.getString("stock_qty"), "utf-8");
                            String wholesale_price = URLDecoder.decode(recentlyViewed.getString("wholesale_price"), "utf-8");
                            String wholesale_offer_price = URLDecoder.decode(recentlyViewed.getString("wholesale_offer_price"), "utf-8");
                            String product_image_main = URLDecoder.decode(recentlyViewed.getString("product_image_main"), "utf-8");
                            String product_sku_autogen = URLDecoder.decode(recentlyViewed.getString("product_sku_autogen"), "utf-8");
                            String sku = URLDecoder.decode(recentlyViewed.getString("sku"), "utf-8");
                            String sku_old = URLDecoder.decode(recentlyViewed.getString("sku_old"), "utf-8");
                            String isseller_status = URLDecoder.decode(recentlyViewed.getString("isseller_status"), "utf-8");
                            String dummy_stock = URLDecoder.decode(recentlyViewed.getString("dummy_stock"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("product_id", product_id);
                            map.put("product_name_en", product_name_en);
                            map.put("mrp", mrp);
                            map.put("cost", cost);
                            map.put("moq", moq);
                            map.put("stock_qty", stock_qty);
                            map.put("wholesale_price", wholesale_price);
                            map.put("wholesale_offer_price", wholesale_offer_price);
                            map.put("product_image_main", product_image_main);
                            map.put("product_sku_autogen", product_sku_autogen);
                            map.put("sku_old", sku_old);
                            map.put("sku", sku);
                            // dummy_stock and isseller_status are stored under the keys qty_dummy
                            // and is_seller_product. These map keys, not the JSON names, are what
                            // HomeProductAdapter receives.
                            map.put("qty_dummy", dummy_stock);
                            map.put("is_seller_product", isseller_status);
                            recentlyList.add(map);
                        }
                        JSONArray featuredProductsArray = resultObj.getJSONArray("featured_products");
                        for (int index = 0; index < featuredProductsArray.length(); index++) {
                            // Has the same fields as the recently viewed loop except cost, which
                            // is not read for featured entries.
                            JSONObject featuredProductObj = featuredProductsArray.getJSONObject(index);
                            String product_id = URLDecoder.decode(featuredProductObj.getString("product_id"), "utf-8");
                            String product_name_en = featuredProductObj.getString("product_name_en");
                            try {
                                product_name_en = URLDecoder.decode(featuredProductObj.getString("product_name_en"), "utf-8");
                            } catch (Exception ignored) {
                            }
                            String mrp = URLDecoder.decode(featuredProductObj.getString("mrp"), "utf-8");
                            String moq = URLDecoder.decode(featuredProductObj.getString("moq"), "utf-8");
                            String stock_qty = URLDecoder.decode(featuredProductObj.getString("stock_qty"), "utf-8");
                            String wholesale_price = URLDecoder.decode(featuredProductObj.getString("wholesale_price"), "utf-8");
                            String wholesale_offer_price = URLDecoder.decode(featuredProductObj.getString("wholesale_offer_price"), "utf-8");
                            String product_image_main = URLDecoder.decode(featuredProductObj.getString("product_image_main"), "utf-8");
                            String product_sku_autogen = URLDecoder.decode(featuredProductObj.getString("product_sku_autogen"), "utf-8");
                            String sku = URLDecoder.decode(featuredProductObj.getString("sku"), "utf-8");
                            String sku_old = URLDecoder.decode(featuredProductObj.getString("sku_old"), "utf-8");
                            String isseller_status = URLDecoder.decode(featuredProductObj.getString("isseller_status"), "utf-8");
                            String dummy_stock = URLDecoder.decode(featuredProductObj.getString("dummy_stock"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("product_id", product_id);
                            map.put("product_name_en", product_name_en);
                            map.put("mrp", mrp);
                            map.put("moq", moq);
                            map.put("stock_qty", stock_qty);
                            map.put("wholesale_price", wholesale_price);
                            map.put("wholesale_offer_price", wholesale_offer_price);
                            map.put("product_image_main", product_image_main);
                            map.put("product_sku_autogen", product_sku_autogen);
                            map.put("sku_old", sku_old);
                            map.put("sku", sku);
                            map.put("qty_dummy", dummy_stock);
                            map.put("is_seller_product", isseller_status);
                            featuredProducts.add(map);
                        }
                        // Each list is serialized to JSON under its own key and committed. An
                        // empty list stores an empty string instead of keeping the previously
                        // cached list.
                        if (!categoryList.isEmpty()) {
                            Gson gson = new Gson();
                            String categoryListJson = gson.toJson(new ArrayList<>(categoryList));
                            session.editor.putString("category", categoryListJson);
                        } else {
                            session.editor.putString("category", "");
                        }
                        // Each commit is a synchronous write on the main thread, so there are four
                        // writes per successful response.
                        session.editor.commit();
                        if (!sliderList.isEmpty()) {
                            Gson gson = new Gson();
                            String sliderListJson = gson.toJson(new ArrayList<>(sliderList));
                            session.editor.putString("slider", sliderListJson);
                        } else {
                            session.editor.putString("slider", "");
                        }
                        session.editor.commit();
                        if (!bannerList.isEmpty()) {
                            Gson gson = new Gson();
                            String bannerListJson = gson.toJson(new ArrayList<>(bannerList));
                            session.editor.putString("banner", bannerListJson);
                        } else {
                            session.editor.putString("banner", "");
                        }
                        session.editor.commit();
                        if (!brandList.isEmpty()) {
                            Gson gson = new Gson();
                            String brandListJson = gson.toJson(new ArrayList<>(brandList));
                            session.editor.putString("brand", brandListJson);
                        } else {
                            session.editor.putString("brand", "");
                        }
                        session.editor.commit();
                        // The featured and loonu rows are bound directly from this response and
                        // never from the cache, so only a successful dashboard response fills
                        // them.
                        if (!featuredProducts.isEmpty()) {
                            latestLayout.setVisibility(View.VISIBLE);
                            HomeProductAdapter adapter = new HomeProductAdapter(featuredProducts, MainActivity.this, dashboardLayout, vendorId);
                            latestRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            latestLayout.setVisibility(View.GONE);
                        }
                        // The loonu row shows the dashboard's recently viewed list. The separate
                        // recently row is filled by loadRecentlyViewed from another endpoint.
                        if (!recentlyList.isEmpty()) {
                            loonuLayout.setVisibility(View.VISIBLE);
                            HomeProductAdapter adapter = new HomeProductAdapter(recentlyList, MainActivity.this, dashboardLayout, vendorId);
                            loonuRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            loonuLayout.setVisibility(View.GONE);
                        }
                        // Runs after the commits above, so the setup methods read the lists just
                        // written. Each of these calls also restarts its pager's timer.
                        setupSliders();
                        setupCategories();
                        setupBanners();
                        setupBrands();
                    }
                } catch (Exception ignored) {
                }
            }
        }, error -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }) {
            // Volley calls this when it builds the POST body, so the request sends the value
            // vendorId has at that time, not the value it had when the request was created.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("vendor_id", vendorId);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        // Caching is turned off so every call reaches the server instead of replaying a stored
        // Volley response.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Builds the brand pager from the list cached under brand. Its timer starts after 250 ms and
     * fires every 1500 ms, faster than the banners. Unlike the slider, it auto-advances even when
     * there is a single brand, and it has no indicator.
     */
    @SuppressLint("WrongConstant")
    public final void setupBrands() {
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("brand", session.preferences.getString("brand", null));
        String brandListJson = hashMap.get("brand");
        ArrayList brandList = gson.fromJson(brandListJson, ArrayList.class);
        final ArrayList<HashMap<String, String>> mList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(brandList);
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String brandId = jsonObject.getString("brand_id");
                String brandNameValue = jsonObject.getString("brand_name_english");
                String imageString = jsonObject.getString("brand_image");
                HashMap<String, String> map = new HashMap<>();
                map.put("brand_id", brandId);
                map.put("brand_name_english", brandNameValue);
                map.put("brand_image", imageString);
                mList.add(map);
            }
        } catch (Exception ignored) {
        }
        if (!mList.isEmpty()) {
            brandLayout.setVisibility(View.VISIBLE);
            BrandPagerAdapter pagerAdapter = new BrandPagerAdapter(MainActivity.this, mList);
            brandPager.setAdapter(pagerAdapter);
            // The previous handler and timer are cancelled for the same reason as in setupSliders:
            // each dashboard success calls this method again.
            if (brandHandler != null) {
                brandHandler.removeCallbacks(brandRunnable);
                brandTimer.cancel();
            }
            brandHandler = new Handler(Looper.getMainLooper());
            // Passes brandPosition to the pager and then increments it, and restarts the counter
            // from -1 when it equals the list size. The page listener also writes brandPosition
            // when a page is selected, so swipes and this runnable share one counter.
            brandRunnable = () -> {
                if (brandPosition == mList.size()) {
                    brandPosition = -1;
                }
                brandPager.setCurrentItem(brandPosition++, true);
            };
            brandTimer = new Timer();
            brandTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    brandHandler.post(brandRunnable);
                }
            }, 250, 1500);
        } else {
            brandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the cached banner list by top_bottom and drops entries whose section_name or
     * top_bottom is empty. Both pagers reuse BannerPagerAdapter, so each entry is stored under the
     * slider keys: section_name under slider_image and sectionimage_url under slider_url, with
     * section set to banner. Each pager gets its own handler and timer, advancing every 3000 ms,
     * and is hidden when its list is empty.
     */
    @SuppressLint("WrongConstant")
    public final void setupBanners() {
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("banner", session.preferences.getString("banner", null));
        String bannerListJson = hashMap.get("banner");
        ArrayList bannerList = gson.fromJson(bannerListJson, ArrayList.class);
        final ArrayList<HashMap<String, String>> mList1 = new ArrayList<>();
        final ArrayList<HashMap<String, String>> mList2 = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(bannerList);
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String sectionNameValue = jsonObject.getString("section_name");
                String sectionImageUrl = jsonObject.getString("sectionimage_url");
                String top_bottom = jsonObject.getString("top_bottom");
                if (sectionNameValue.length() > 0 && top_bottom.length() > 0) {
                    // The match is exact and case-sensitive. Values Top, Bottom and top give one
                    // upper banner and two lower banners, because every value other than Top goes
                    // to the lower list.
                    if (top_bottom.equals("Top")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("slider_image", sectionNameValue);
                        map.put("slider_url", sectionImageUrl);
                        map.put("section", "banner");
                        mList1.add(map);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("slider_image", sectionNameValue);
                        map.put("slider_url", sectionImageUrl);
                        map.put("section", "banner");
                        mList2.add(map);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (!mList1.isEmpty()) {
            banner1Layout.setVisibility(View.VISIBLE);
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(MainActivity.this, mList1);
            banner1Pager.setAdapter(pagerAdapter);
            if (banner1Handler != null) {
                banner1Handler.removeCallbacks(banner1Runnable);
                banner1Timer.cancel();
            }
            banner1Handler = new Handler(Looper.getMainLooper());
            // Uses the same counter scheme as the brand pager, bounded by the upper list's size.
            // The lower pager below uses its own counter and its own list.
            banner1Runnable = () -> {
                if (banner1Position == mList1.size()) {
                    banner1Position = -1;
                }
                banner1Pager.setCurrentItem(banner1Position++, true);
            };
            banner1Timer = new Timer();
            banner1Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    banner1Handler.post(banner1Runnable);
                }
            }, 3000, 3000);
        } else {
            banner1Layout.setVisibility(View.GONE);
        }
        if (!mList2.isEmpty()) {
            banner2Layout.setVisibility(View.VISIBLE);
            BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(MainActivity.this, mList2);
            banner2Pager.setAdapter(pagerAdapter);
            if (banner2Handler != null) {
                banner2Handler.removeCallbacks(banner2Runnable);
                banner2Timer.cancel();
            }
            banner2Handler = new Handler(Looper.getMainLooper());
            banner2Runnable = () -> {
                if (banner2Position == mList2.size()) {
                    banner2Position = -1;
                }
                banner2Pager.setCurrentItem(banner2Position++, true);
            };
            banner2Timer = new Timer();
            banner2Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    banner2Handler.post(banner2Runnable);
                }
            }, 3000, 3000);
        } else {
            banner2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs vendorId to the recently viewed URL and fills the recently row. These maps carry cost
     * but no qty_dummy or is_seller_product keys, unlike the dashboard's product maps. A missing
     * response, a failed Response check, an empty list and a network error all hide the row; a
     * parse exception leaves it as it was.
     */
    public final void loadRecentlyViewed() {
        Request request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_recently), response -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null && response.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseData = jsonObject.getString("Response");
                    // The check uses contains, not equals, and is case-sensitive, so any Response
                    // text that includes Success passes, while success in lower case does not.
                    if (responseData.contains("Success")) {
                        ArrayList<HashMap<String, String>> recentlyList = new ArrayList<>();
                        JSONArray recentlyArray = jsonObject.getJSONArray("Result");
                        for (int index = 0; index < recentlyArray.length(); index++) {
                            JSONObject recentlyViewed = recentlyArray.getJSONObject(index);
                            String product_id = URLDecoder.decode(recentlyViewed.getString("product_id"), "utf-8");
                            String product_name_en = recentlyViewed.getString("product_name_en");
                            try {
                                product_name_en = URLDecoder.decode(recentlyViewed.getString("product_name_en"), "utf-8");
                            } catch (Exception ignored) {
                            }
                            String mrp = URLDecoder.decode(recentlyViewed.getString("mrp"), "utf-8");
                            String cost = URLDecoder.decode(recentlyViewed.getString("cost"), "utf-8");
                            String moq = URLDecoder.decode(recentlyViewed.getString("moq"), "utf-8");
                            String stock_qty = URLDecoder.decode(recentlyViewed.getString("stock_qty"), "utf-8");
                            String wholesale_price = URLDecoder.decode(recentlyViewed.getString("wholesale_price"), "utf-8");
                            String wholesale_offer_price = URLDecoder.decode(recentlyViewed.getString("wholesale_offer_price"), "utf-8");
                            String product_image_main = URLDecoder.decode(recentlyViewed.getString("product_image_main"), "utf-8");
                            String product_sku_autogen = URLDecoder.decode(recentlyViewed.getString("product_sku_autogen"), "utf-8");
                            String sku = URLDecoder.decode(recentlyViewed.getString("sku"), "utf-8");
                            String sku_old = URLDecoder.decode(recentlyViewed.getString("sku_old"), "utf-8");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("product_id", product_id);
                            map.put("product_name_en", product_name_en);
                            map.put("mrp", mrp);
                            map.put("cost", cost);
                            map.put("moq", moq);
                            map.put("stock_qty", stock_qty);
                            map.put("wholesale_price", wholesale_price);
                            map.put("wholesale_offer_price", wholesale_offer_price);
                            map.put("product_image_main", product_image_main);
                            map.put("product_sku_autogen", product_sku_autogen);
                            map.put("sku", sku);
                            map.put("sku_old", sku_old);
                            recentlyList.add(map);
                        }
                        if (!recentlyList.isEmpty()) {
                            recentlyLayout.setVisibility(View.VISIBLE);
                            HomeProductAdapter adapter = new HomeProductAdapter(recentlyList, MainActivity.this, dashboardLayout, vendorId);
                            recentlyRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            recentlyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recentlyLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            } else {
                recentlyLayout.setVisibility(View.GONE);
            }
        }, error -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            recentlyLayout.setVisibility(View.GONE);
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("vendor_id", vendorId);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Request code that links startUpdateFlowForResult to onActivityResult. Both places must use
     * this same constant.
     */
    private static final int UPDATE_REQUEST_CODE = 123;

    // Mode 1 creates the update manager and checks for an update; mode 2 reuses it to finish or resume an update.
    public final void checkForUpdate(int updateType, boolean message) {
        // Does nothing while offline. In mode 1, the full-screen immediate flow starts when the
        // store reports an update available, and with message set a snackbar reports that there is
        // none. Mode 2 first completes an update that has finished downloading, then restarts the
        // immediate flow if one is in progress or available. Below API 21, VersionCheckTask
        // receives the installed versionName and the message flag instead.
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = packageInfo.versionName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (updateType == 1) {
                        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
                        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                        // The listener runs asynchronously once the store answers. The activity is
                        // passed so that the flow's result returns to onActivityResult.
                        OnSuccessListener<? super AppUpdateInfo> appUpdateSuccessListener = appUpdateInfo -> {
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.UPDATE_AVAILABLE) {
                                try {
                                    appUpdateManager.startUpdateFlowForResult(
                                            appUpdateInfo,
                                            AppUpdateType.IMMEDIATE,
                                            MainActivity.this,
                                            UPDATE_REQUEST_CODE);
                                } catch (Exception ignored) {
                                }
                            } else {
                                if (message) {
                                    Snackbar snackbar = Snackbar.make(dashboardLayout, "No New Version Available", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                        };
                        appUpdateInfoTask.addOnSuccessListener(appUpdateSuccessListener);
                    } else if (updateType == 2) {
                        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                        OnSuccessListener<? super AppUpdateInfo> appUpdateSuccessListener = appUpdateInfo -> {
                            // completeUpdate installs an update that has finished downloading.
                            // Both checks read the same info object, so both can act in one
                            // callback.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                try {
                                    appUpdateManager.completeUpdate();
                                } catch (Exception ignored) {
                                }
                            }
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                                    || appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.UPDATE_AVAILABLE) {
                                try {
                                    appUpdateManager.startUpdateFlowForResult(
                                            appUpdateInfo,
                                            AppUpdateType.IMMEDIATE,
                                            MainActivity.this,
                                            UPDATE_REQUEST_CODE);
                                } catch (Exception ignored) {
                                }
                            }
                        };
                        appUpdateInfoTask.addOnSuccessListener(appUpdateSuccessListener);
                    }
                } else {
                    new VersionCheckTask(this, versionName, message).execute();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * POSTs vendorId to the block URL. When Response equals User blocked in any case, the
     * non-cancellable session expired dialog is shown. Other responses, errors and parse failures
     * only dismiss the progress dialog.
     */
    public final void checkUserBlocked() {
        Request request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_block), response -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null && response.length() > 0) {
                try {
                    JSONObject mainJsonObj = new JSONObject(response);
                    String responseValue = mainJsonObj.getString("Response");
                    if (responseValue.equalsIgnoreCase("User blocked")) {
                        showSessionExpiredDialog(MainActivity.this);
                    }
                } catch (Exception ignored) {
                }
            }
        }, error -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("vendor_id", vendorId);
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Static entry point that takes the activity as an argument and calls its showUpdateRequired.
     * Inside this class, onActivityResult calls the instance method directly.
     */
    public static void showUpdateRequiredDialog(MainActivity activity, String appVersion) {
        activity.showUpdateRequired(appVersion);
    }

    /**
     * Shows a dialog that neither back nor a touch outside can close, with its cancel text
     * removed, so the update text is the only way out. With appVersion 0, the message joins the
     * two message strings with one space; any other value, such as X, is placed between them with
     * spaces. If nothing handles the market URI, startActivity throws, and the catch leaves the
     * user here with the dialog already dismissed.
     */
    public final void showUpdateRequired(String appVersion) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView idText = dialog.findViewById(R.id.tv1);
            idText.setText(getString(R.string.youAreNotUpdatedTitle));
            TextView messageText = dialog.findViewById(R.id.tv2);
            String text1 = getResources().getString(R.string.youAreNotUpdatedMessage) + " " + appVersion + " " + getResources().getString(R.string.youAreNotUpdatedMessage1);
            messageText.setText(appVersion.equalsIgnoreCase("0") ? getResources().getString(R.string.youAreNotUpdatedMessage) + " " + getResources().getString(R.string.youAreNotUpdatedMessage1) : text1);
            TextView okText = dialog.findViewById(R.id.tv3);
            okText.setText(R.string.update);
            TextView cancelText = dialog.findViewById(R.id.tv4);
            cancelText.setText(R.string.cancel);
            cancelText.setVisibility(View.GONE);
            okText.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception ignored) {
                }
            });
            cancelText.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            });
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the installed versionName and POSTs it as current_version, together with vendorId, to
     * the version update URL with caching off. A NameNotFoundException for this package's own info
     * skips the request.
     */
    public final void checkAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersion = packageInfo.versionName;
            Request request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_versionupdate), response -> {
            }, error -> {
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("vendor_id", vendorId);
                    params.put("current_version", currentVersion);
                    return params;
                }
            };
            RequestQueue requestQueue = NetworkUtils.getRequestQueue(this);
            request.setShouldCache(false);
            requestQueue.add(request);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Clears and rebuilds the drawer from session state, so repeated calls do not add duplicate
     * items. A logged-in VENDOR user gets Home, Notifications, Orders, Cart, wallet and profile
     * items, and every other user gets Home and Notifications. Contact is then added for everyone,
     * followed by a settings submenu whose last entry is sign out when logged in and sign in
     * otherwise.
     */
    public final void buildNavMenu() {
        menu.clear();
        if (session.isLoggedIn()) {
            if (session.getUserType().equals("VENDOR")) {
                MenuItem item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM1, Menu.NONE, getString(R.string.menu_home));
                item.setIcon(R.drawable.ic_home_black_24dp);
                item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM2, Menu.NONE, getString(R.string.notifications));
                item.setIcon(R.drawable.ic_notifications_black_24dp);
                item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM3, Menu.NONE, getString(R.string.order));
                item.setIcon(R.drawable.ic_order);
                item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM4, Menu.NONE, getString(R.string.cart));
                item.setIcon(R.drawable.ic_cart1);
                item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM5, Menu.NONE, getString(R.string.menu_wallet));
                item.setIcon(R.drawable.ic_wallet);
                item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM6, Menu.NONE, getString(R.string.menu_profile));
                item.setIcon(R.drawable.ic_person_black_24dp);
            } else {
                MenuItem item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM1, Menu.NONE, getString(R.string.menu_home));
                item.setIcon(R.drawable.ic_home_black_24dp);
                item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM2, Menu.NONE, getString(R.string.notifications));
                item.setIcon(R.drawable.ic_notifications_black_24dp);
            }
        } else {
            MenuItem item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM1, Menu.NONE, getString(R.string.menu_home));
            item.setIcon(R.drawable.ic_home_black_24dp);
            item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM2, Menu.NONE, getString(R.string.notifications));
            item.setIcon(R.drawable.ic_notifications_black_24dp);
        }
        MenuItem item = menu.add(MAIN_MENU_GROUP, MAIN_MENU_ITEM7, Menu.NONE, getString(R.string.menu_contact));
        item.setIcon(R.drawable.ic_contact_black_24dp);
        // addSubMenu without ids gives the settings header no id of its own, so a tap on it
        // matches no case in onNavigationItemSelected.
        subMenu = menu.addSubMenu(getString(R.string.settings));
        subMenu.clear();
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM5, Menu.NONE, getString(R.string.menu_about));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM6, Menu.NONE, getString(R.string.menu_reach));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM7, Menu.NONE, getString(R.string.menu_privacy));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM8, Menu.NONE, getString(R.string.menu_terms));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM9, Menu.NONE, getString(R.string.menu_cancel));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM10, Menu.NONE, getString(R.string.menu_disclaimer));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM11, Menu.NONE, getString(R.string.menu_shipping));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM1, Menu.NONE, getString(R.string.menu_update));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM2, Menu.NONE, getString(R.string.menu_review));
        subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM3, Menu.NONE, getString(R.string.menu_app_info));
        if (session.isLoggedIn()) {
            subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM4, Menu.NONE, getString(R.string.menu_signout));
        } else {
            subMenu.add(SUB_MENU_GROUP, SUB_MENU_ITEM12, Menu.NONE, getString(R.string.menu_signin));
        }
        // Home is always item 0, because each branch above adds it first.
        menu.getItem(0).setChecked(true);
        // Fonts are applied after all items exist: each submenu entry first, then the item itself,
        // including the settings header.
        for (int index = 0; index < menu.size(); index++) {
            item = menu.getItem(index);
            SubMenu itemSubMenu = item.getSubMenu();
            if (itemSubMenu != null && itemSubMenu.size() > 0) {
                for (int jndex = 0; jndex < itemSubMenu.size(); jndex++) {
                    MenuItem subMenuItem = itemSubMenu.getItem(jndex);
                    applyMenuFont(subMenuItem);
                }
            }
            applyMenuFont(item);
        }
    }

    /**
     * Any drawer selection clears the back-press flag, so the next back press only shows the exit
     * prompt again. The ids are the constants used by buildNavMenu. The drawer closes and true is
     * returned for every item, including Home, which does nothing else.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        pressed = false;
        switch (item.getItemId()) {
            // The sign-in entry exists only while logged out.
            case SUB_MENU_ITEM12: {
                Intent intent = new Intent(MainActivity.this, Login.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            // Shares this package's store listing URL as plain text through a chooser.
            case SUB_MENU_ITEM1: {
                String SHARE_BODY = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.setType("text/plain");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, SHARE_BODY);
                startActivity(Intent.createChooser(intent, "Choose Share Option"));
                break;
            }
            case SUB_MENU_ITEM2: {
                Intent intent = new Intent(MainActivity.this, Rate.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM3: {
                Intent intent = new Intent(MainActivity.this, AppInfo.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            // Logs out through the session, then starts MainActivity again so the drawer and the
            // sections are rebuilt for a logged-out user.
            case SUB_MENU_ITEM4: {
                session.logoutUser();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            // WebView here is a screen of this app that takes a site extra: about, privacy, terms,
            // cancellation, disclaimer or shippinginfo.
            case SUB_MENU_ITEM5: {
                Intent intent = new Intent(MainActivity.this, WebView.class);
                intent.putExtra("site", "about");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM6: {
                Intent intent = new Intent(MainActivity.this, ContactUs.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM7: {
                Intent intent = new Intent(MainActivity.this, WebView.class);
                intent.putExtra("site", "privacy");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM8: {
                Intent intent = new Intent(MainActivity.this, WebView.class);
                intent.putExtra("site", "terms");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM9: {
                Intent intent = new Intent(MainActivity.this, WebView.class);
                intent.putExtra("site", "cancellation");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM10: {
                Intent intent = new Intent(MainActivity.this, WebView.class);
                intent.putExtra("site", "disclaimer");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case SUB_MENU_ITEM11: {
                Intent intent = new Intent(MainActivity.this, WebView.class);
                intent.putExtra("site", "shippinginfo");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case MAIN_MENU_ITEM1: {
                break;
            }
            case MAIN_MENU_ITEM2: {
                Intent intent = new Intent(MainActivity.this, Notifications.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            // The Orders, Cart, wallet and profile entries are added only for a logged-in VENDOR
            // user, so this switch does not repeat the login check that the bottom bar does.
            case MAIN_MENU_ITEM3: {
                Intent intent = new Intent(MainActivity.this, Orders.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case MAIN_MENU_ITEM4: {
                Intent intent = new Intent(MainActivity.this, Cart.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case MAIN_MENU_ITEM5: {
                Intent intent = new Intent(MainActivity.this, Wallet.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case MAIN_MENU_ITEM6: {
                Intent intent = new Intent(MainActivity.this, Profile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                break;
            }
            case MAIN_MENU_ITEM7: {
                showWhatsappDialog(MainActivity.this);
                break;
            }
        }
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * Static, so the call row and the Contact drawer entry share it. It shows the callwhtsapp
     * layout, gives its two rows a dial listener and a share listener, and adds a cancel listener;
     * each listener receives the activity and the dialog.
     */
    public static void showWhatsappDialog(MainActivity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.callwhtsapp);
        LinearLayout dialCallLayout = dialog.findViewById(R.id.lay1);
        LinearLayout shareLayout = dialog.findViewById(R.id.lay2);
        dialCallLayout.setOnClickListener(new DialCallListener(activity, dialog));
        shareLayout.setOnClickListener(new WhatsAppShareListener(activity, dialog));
        dialog.setOnCancelListener(new DialogCancelListener(activity, dialog));
        dialog.show();
    }

    /**
     * Looks up the package by name. Only NameNotFoundException maps to false, so any other
     * exception propagates to the caller.
     */
    public static boolean isWhatsappInstalled(MainActivity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows a non-cancellable Session Expired message. The cancel text is INVISIBLE, so it keeps
     * its space in the layout but is not shown, which leaves the OK text, handled by
     * DialogDismissRefreshListener, as the visible way out. Any failure while building the dialog
     * is swallowed.
     */
    public static void showSessionExpiredDialog(MainActivity activity) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView idText = dialog.findViewById(R.id.tv1);
            idText.setText("Session Expired");
            TextView messageText = dialog.findViewById(R.id.tv2);
            messageText.setText("Please login to continue.");
            TextView okText = dialog.findViewById(R.id.tv3);
            okText.setText(activity.getString(R.string.ok));
            TextView cancelText = dialog.findViewById(R.id.tv4);
            cancelText.setVisibility(View.INVISIBLE);
            cancelText.setText(activity.getString(R.string.cancel));
            okText.setOnClickListener(new DialogDismissRefreshListener(activity, dialog));
            cancelText.setOnClickListener(new DialogDismissReloadListener(activity, dialog));
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the item's title with a SpannableString whose FontSpan, built from typeface, covers
     * the whole text. INCLUSIVE_INCLUSIVE lets the span extend over text inserted at either end.
     */
    public final void applyMenuFont(MenuItem item) {
        SpannableString spannableString = new SpannableString(item.getTitle());
        spannableString.setSpan(new FontSpan("", typeface), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(spannableString);
    }
}
