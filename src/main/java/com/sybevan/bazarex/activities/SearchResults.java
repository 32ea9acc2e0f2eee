/*
 * Android screen that searches the product catalogue for a typed term and shows the results in a
 * two-column grid. It fetches them from the server in pages of 30 with Volley POST requests. Every
 * page of the current search accumulates in fetchedProducts, and applyFilters rebuilds the
 * displayed list products from it using the committed brand and price filter and the chosen sort.
 * The filter dialog edits the pending fields and copies them to the applied fields only on Done,
 * while a new term or sort goes through resetSearch, which cancels outstanding tagged requests and
 * starts again from page 0. The start, end and hasMore fields together gate paging, so a page
 * request is not fired again while one is still awaited.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.appyvet.materialrangebar.RangeBar;
import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.activity.listeners.BrandCheckedListener;
import app.activity.listeners.BrandNameComparator;
import app.activity.listeners.ProductIdDescComparator;
import app.activity.listeners.WholesalePriceAscComparator;
import app.activity.listeners.WholesalePriceDescComparator;
import app.cart.ProductListAdapter;
import app.activity.session.SessionManager;

import app.util.NetworkUtils;
import app.common.ui.window.WindowHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResults extends AppCompatActivity {

    /**
     * Views are looked up once in onCreate; pageLayout is also the anchor for every Snackbar
     * message on this screen.
     */
    public LinearLayout pageLayout, mainLayout, filterSortLayout, sortLayout, filterLayout;
    public ImageView backIcon, searchIcon, logoIcon, cartIcon;
    public TextView cartCount;
    public EditText searchInput;
    /**
     * brandList is not looked up in onCreate; it is reassigned to the RecyclerView of each newly
     * opened filter dialog.
     */
    public RecyclerView productList, brandList;

    /**
     * productAdapter is created only when the first page of a search arrives, so it is null until
     * a search has returned rows.
     */
    public ProductListAdapter productAdapter;
    /**
     * Rebuilt by every loadBrands call that has brands to show, because each filter dialog brings
     * a new brandList to bind to.
     */
    public BrandFilterAdapter brandAdapter;

    public SessionManager session;
    /**
     * Non-cancellable spinner dialog, shown only while the first page of a search is loading.
     */
    public Dialog progressDialog;

    /**
     * retailerId stays "0" until loadRetailerId reads one from the session; it is sent with every
     * product request and handed to the product adapter. searchTerm starts empty, so no search
     * runs until the user submits a term.
     */
    public String retailerId = "0", searchTerm = "";
    /**
     * sortType is 1, 2 or 3 as chosen in the sort dialog; it is sent as sort_type and also picks
     * the local comparator in applyFilters. start and end are the row window of the next request
     * and move together in steps of 30 (0 to 30, then 30 to 60, and so on). filterApplied is 1
     * only after Done commits a non-default filter, and applyFilters clears it once it has shown
     * its notice.
     */
    public int sortType = 1, filterApplied = 0, start = 0, end = 30;
    /**
     * True only after a successful page response. Paging code sets it false before requesting the
     * next page, so further scrolls cannot fire a duplicate request while one is awaited. It stays
     * false after a failed or error response.
     */
    public boolean hasMore = false;

    /**
     * Every product row received for the current search, across all pages, in arrival order; only
     * resetSearch clears it.
     */
    public ArrayList<HashMap<String, String>> fetchedProducts = new ArrayList<>();
    /**
     * The list actually shown. It is only changed in place with clear and addAll, never
     * reassigned, and the adapter created from it is refreshed with notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, String>> products = new ArrayList<>();
    /**
     * Brand rows cached for the life of the activity. resetSearch does not clear them, so brands
     * are requested from the server only while this list is still empty.
     */
    public ArrayList<HashMap<String, String>> brands = new ArrayList<>();

    /**
     * The range bar starts from these bounds, and Done treats a filter as price-free only when
     * both applied bounds still equal them exactly.
     */
    public double defaultMinPrice = 10, defaultMaxPrice = 50000;
    public boolean priceFilterApplied = false;

    /**
     * Committed filter, applied by applyFilters both on Done and whenever a later page arrives.
     */
    public ArrayList<HashMap<String, String>> appliedBrands = new ArrayList<>();
    public double appliedMinPrice = defaultMinPrice, appliedMaxPrice = defaultMaxPrice;

    /**
     * Working copy edited in the open filter dialog. It is seeded from appliedBrands on each
     * opening, with the price always reset to the defaults, and is ignored unless Done is pressed.
     */
    public ArrayList<HashMap<String, String>> pendingBrands = new ArrayList<>();
    public double pendingMinPrice = defaultMinPrice, pendingMaxPrice = defaultMaxPrice;

    /**
     * Starts the current term and sortType again from the first page. It rewinds the paging
     * window, hides the results until the response arrives, drops the committed filter and every
     * fetched row, then requests page 0. sortType and searchTerm are kept, so callers set them
     * first.
     */
    public void resetSearch() {
        start = 0;
        end = 30;
        hasMore = false;

        // Both bars hidden here reappear only when loadProducts receives at least one product.
        filterSortLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);

        appliedBrands.clear();
        appliedMinPrice = defaultMinPrice;
        appliedMaxPrice = defaultMaxPrice;
        priceFilterApplied = false;

        fetchedProducts.clear();
        products.clear();
        // Replies still due for the earlier term or sort are dropped, so they cannot mix in.
        NetworkUtils.getRequestQueue(this).cancelAll(this);

        // This must come after cancelAll: the new request carries the same tag and would be
        // cancelled along with the old ones if it were queued first.
        loadProducts();
    }

    /**
     * Rebuilds products from fetched in four passes: keep rows whose brand_id matches a selected
     * brand, narrow by wholesale_offer_price when priceFilterApplied is set, remove rows that are
     * equal in every key, then sort by sortType. A filtering pass that would leave nothing keeps
     * the previous list instead. When fewer than five rows result and more pages may exist, the
     * next page is requested, and its response calls back into this method with all rows fetched
     * so far.
     */
    public void applyFilters(ArrayList<HashMap<String, String>> selectedBrands, double minPrice, double maxPrice, ArrayList<HashMap<String, String>> fetched) {
        products.clear();

        // Keep products of the selected brands; fall back to all fetched products if none match
        if (!selectedBrands.isEmpty()) {
            ArrayList<HashMap<String, String>> filteredProducts = new ArrayList<>();
            for (int i = 0; i < fetched.size(); i++) {
                String productBrandId = fetched.get(i).get("brand_id");
                for (int j = 0; j < selectedBrands.size(); j++) {
                    String brandId = selectedBrands.get(j).get("brand_id");
                    // Ids are compared ignoring case, and a row or selection with a null or empty
                    // id never matches. A row matching two selected entries with the same id is
                    // added twice, and the de-duplication pass below collapses the copies.
                    if (brandId != null && brandId.length() > 0 && productBrandId != null && productBrandId.length() > 0) {
                        if (brandId.equalsIgnoreCase(productBrandId)) {
                            // Each match is copied into a new map with a fixed set of keys; a key
                            // absent from the fetched row is stored with a null value rather than
                            // left out.
                            HashMap<String, String> product = new HashMap<>();
                            product.put("product_id", fetched.get(i).get("product_id"));
                            product.put("product_name_en", fetched.get(i).get("product_name_en"));
                            product.put("mrp", fetched.get(i).get("mrp"));
                            product.put("cost", fetched.get(i).get("cost"));
                            product.put("moq", fetched.get(i).get("moq"));
                            product.put("stock_qty", fetched.get(i).get("stock_qty"));
                            product.put("wholesale_price", fetched.get(i).get("wholesale_price"));
                            product.put("wholesale_offer_price", fetched.get(i).get("wholesale_offer_price"));
                            product.put("product_image_main", fetched.get(i).get("product_image_main"));
                            product.put("product_sku_autogen", fetched.get(i).get("product_sku_autogen"));
                            product.put("sku_old", fetched.get(i).get("sku_old"));
                            product.put("sku", fetched.get(i).get("sku"));
                            product.put("qty_dummy", fetched.get(i).get("qty_dummy"));
                            product.put("is_seller_product", fetched.get(i).get("is_seller_product"));
                            product.put("product_video_url", fetched.get(i).get("product_video_url"));
                            product.put("brand_id", fetched.get(i).get("brand_id"));
                            filteredProducts.add(product);
                        }
                    }
                }
            }
            if (!filteredProducts.isEmpty()) {
                products.addAll(filteredProducts);
            } else {
                products.addAll(fetched);
            }
        } else {
            products.addAll(fetched);
        }

        // minPrice and maxPrice take effect only when Done has set priceFilterApplied, which
        // happens only when a bound moved off its default.
        if (priceFilterApplied) {
            ArrayList<HashMap<String, String>> priceFilteredProducts = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                String priceStr = products.get(i).get("wholesale_offer_price");
                // Rows without an offer price are dropped by this pass.
                if (priceStr != null && priceStr.length() > 0) {
                    // Thousands separators are stripped first, so "1,250.50" becomes 1250.5. With
                    // bounds 100 and 2000 that row is kept, and the bounds are inclusive, so a
                    // price of exactly 100 is kept too.
                    double price = Double.parseDouble(priceStr.replace(",", ""));
                    if (price >= minPrice && price <= maxPrice) {
                        HashMap<String, String> product = new HashMap<>();
                        product.put("product_id", products.get(i).get("product_id"));
                        product.put("product_name_en", products.get(i).get("product_name_en"));
                        product.put("mrp", products.get(i).get("mrp"));
                        product.put("cost", products.get(i).get("cost"));
                        product.put("moq", products.get(i).get("moq"));
                        product.put("stock_qty", products.get(i).get("stock_qty"));
                        product.put("wholesale_price", products.get(i).get("wholesale_price"));
                        product.put("wholesale_offer_price", products.get(i).get("wholesale_offer_price"));
                        product.put("product_image_main", products.get(i).get("product_image_main"));
                        product.put("product_sku_autogen", products.get(i).get("product_sku_autogen"));
                        product.put("sku_old", products.get(i).get("sku_old"));
                        product.put("sku", products.get(i).get("sku"));
                        product.put("qty_dummy", products.get(i).get("qty_dummy"));
                        product.put("is_seller_product", products.get(i).get("is_seller_product"));
                        product.put("product_video_url", products.get(i).get("product_video_url"));
                        product.put("brand_id", products.get(i).get("brand_id"));
                        priceFilteredProducts.add(product);
                    }
                }
            }
            // Unlike the brand pass, the fallback is silent: if no row is in range, the
            // brand-filtered list stays as it was.
            if (!priceFilteredProducts.isEmpty()) {
                products.clear();
                products.addAll(priceFilteredProducts);
            }
        }

        // Both fallbacks above keep the list non-empty, so it is empty here only when fetched
        // itself was empty. The committed brands are then dropped and the given price bounds
        // recorded.
        if (products.isEmpty()) {
            appliedBrands.clear();
            appliedMinPrice = minPrice;
            appliedMaxPrice = maxPrice;
            // The notice shows once per Done; clearing filterApplied keeps later page loads from
            // repeating it.
            if (filterApplied == 1) {
                Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                filterApplied = 0;
            }
            products.addAll(fetched);
        }

        // Drops rows that are equal in every key, for example the same product returned on two
        // pages or matched twice above. HashSet loses the order, and the sort below restores it
        // for sortType 1 to 3.
        HashSet<HashMap<String, String>> uniqueProducts = new HashSet<>(products);
        products.clear();
        products.addAll(uniqueProducts);

        // A comparator failure is swallowed and leaves the rows in the HashSet's arbitrary order.
        try {
            if (sortType == 1) {
                Collections.sort(products, new ProductIdDescComparator(this));
            } else if (sortType == 2) {
                Collections.sort(products, new WholesalePriceDescComparator(this));
            } else if (sortType == 3) {
                Collections.sort(products, new WholesalePriceAscComparator(this));
            }
        } catch (Exception e) {}

        productAdapter.notifyDataSetChanged();

        // Too few results after filtering: fetch the next page
        if (products.size() < 5 && hasMore) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Same step as the scroll listener: start 0 and end 30 become 30 and 60. hasMore
                // is lowered so that neither this path nor scrolling requests the page again
                // before its response arrives. When offline the page is skipped and hasMore stays
                // true.
                start = start + 30;
                end = end + 30;
                hasMore = false;
                loadProducts();
            }
        }
    }

    /**
     * Back always goes to MainActivity with its own slide animation and finishes this screen,
     * after CacheCleaner.clear(), instead of popping the back stack.
     */
    @Override
    public void onBackPressed() {
        CacheCleaner.clear();
        try {
            startActivity(new Intent(SearchResults.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
        } catch (Exception e) {}
    }

    /**
     * Each time the screen comes to the front, the locale is forced to English. For a logged-in
     * user the retailer id and cart badge are then re-read from the session. Any exception in
     * these steps is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            String language = "en";
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            if (session.isLoggedIn()) {
                loadRetailerId();
                updateCartBadge();
            }
        } catch (Exception e) {}
    }

    /**
     * Brand list in the filter dialog. Each row's checkbox state comes from pendingBrands. Changes
     * go to BrandCheckedListener along with the brand id, position and name.
     */
    public class BrandFilterAdapter extends RecyclerView.Adapter {

        public ArrayList<HashMap<String, String>> brandItems;
        public SearchResults results = SearchResults.this;

        /**
         * The context argument is not kept; the adapter reads the enclosing activity's
         * pendingBrands for checkbox state.
         */
        public BrandFilterAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
            brandItems = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = WindowHelper.inflate(parent, R.layout.list_filter_sub, parent, false);
            return new BrandViewHolder(itemView);
        }

        /**
         * Binds one brand row: the name comes from brand_name_english, and the checkbox state is
         * rebuilt from pendingBrands. A new BrandCheckedListener is attached last, so the
         * programmatic setChecked calls above it never reach a listener.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            BrandViewHolder brandHolder = (BrandViewHolder) holder;
            final String brandName = brandItems.get(position).get("brand_name_english");
            final String brandId = brandItems.get(position).get("brand_id");
            brandHolder.brandName.setText(brandName);

            // Clear state left over from a recycled row before restoring the selection
            brandHolder.brandCheckBox.setOnCheckedChangeListener(null);
            brandHolder.brandCheckBox.setChecked(false);

            if (!pendingBrands.isEmpty()) {
                for (int i = 0; i < pendingBrands.size(); i++) {
                    String id = pendingBrands.get(i).get("brand_id");
                    // Any pendingBrands entry with the same brand_id, ignoring case, checks the
                    // row; entries with a null id never match.
                    if (id != null && id.equalsIgnoreCase(brandId)) {
                        brandHolder.brandCheckBox.setChecked(true);
                    }
                }
            }

            // With a single brand in the list the checkbox is hidden and only the name remains.
            if (brandItems.size() == 1) {
                brandHolder.brandCheckBox.setVisibility(View.GONE);
            } else {
                brandHolder.brandCheckBox.setVisibility(View.VISIBLE);
            }

            brandHolder.brandCheckBox.setOnCheckedChangeListener(new BrandCheckedListener(this, brandId, position, brandName));
        }

        @Override
        public int getItemCount() {
            return brandItems.size();
        }

        public class BrandViewHolder extends RecyclerView.ViewHolder {

            public TextView brandName;
            public LinearLayout brandLayout;
            public CheckBox brandCheckBox;

            public BrandViewHolder(View itemView) {
                super(itemView);
                brandName = (TextView) itemView.findViewById(R.id.nameid);
                brandLayout = (LinearLayout) itemView.findViewById(R.id.lay_main1);
                brandCheckBox = (CheckBox) itemView.findViewById(R.id.cb_filter_sub1);
            }
        }
    }

    /**
     * Shows brands in the current filter dialog's brandList. The first call downloads them; later
     * calls reuse the cached brands list and only build a fresh adapter, which is needed because
     * each dialog opening supplies a new RecyclerView. Server errors and non-success replies are
     * ignored, and a reply that leaves brands empty makes the next call download again.
     */
    public void loadBrands() {
        if (brands.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                Request<String> request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_brands),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                String result = response;
                                if (result != null && result.length() > 0) {
                                    try {
                                        JSONObject jsonRootObject = new JSONObject(result);
                                        // Brand replies use the key "Response" with a
                                        // case-sensitive contains check, unlike product replies,
                                        // which use "response" compared ignoring case.
                                        if (jsonRootObject.getString("Response").contains("Success")) {
                                            brands.clear();
                                            JSONArray jsonArray = jsonRootObject.getJSONArray("Result");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                // URLDecoder turns %XX sequences and '+' into
                                                // characters. A malformed sequence throws and ends
                                                // the loop in the catch below, leaving the rows
                                                // decoded so far in brands but unsorted and unbound.
                                                String brandName = URLDecoder.decode(jsonObject.getString("brand_name_english"), "utf-8");
                                                String brandId = URLDecoder.decode(jsonObject.getString("brand_id"), "utf-8");
                                                HashMap<String, String> brandMap = new HashMap<>();
                                                brandMap.put("brand_name_english", brandName);
                                                brandMap.put("brand_id", brandId);
                                                brands.add(brandMap);
                                            }
                                            if (!brands.isEmpty()) {
                                                // Sorted with BrandNameComparator before binding, so
                                                // the cached list keeps that order for later
                                                // dialogs.
                                                Collections.sort(brands, new BrandNameComparator(SearchResults.this));
                                                brandAdapter = new BrandFilterAdapter(SearchResults.this, brands);
                                                brandList.setAdapter(brandAdapter);
                                                brandAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } catch (Exception e) {}
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                }) {
                    // The brand request posts no parameters.
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }
                };
                // This request gets no tag, so cancelAll in resetSearch leaves it running.
                RequestQueue requestQueue = NetworkUtils.getRequestQueue(SearchResults.this);
                // setShouldCache(false) keeps Volley from storing the reply in its cache.
                request.setShouldCache(false);
                requestQueue.add(request);
            } else {
                Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            brandAdapter = new BrandFilterAdapter(this, brands);
            brandList.setAdapter(brandAdapter);
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the rows between start and end for searchTerm and sortType. Page 0 puts a new
     * adapter over products on the grid; later pages go through applyFilters, so the committed
     * filter and sort cover all rows fetched so far. A success sets hasMore, while "failed" or an
     * error leave it false. The "No products found" notice appears only for page 0.
     */
    public final void loadProducts() {
        // Only the first page gets the blocking spinner; later pages load behind the scrolling
        // list.
        if (progressDialog != null && !progressDialog.isShowing() && start == 0) {
            progressDialog.show();
        }
        Request<String> request = new StringRequest(Request.Method.POST, getResources().getString(R.string.url_products),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = response;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (result != null && result.length() > 0) {
                            try {
                                JSONObject jsonRootObject = new JSONObject(result);
                                // Statuses other than success and failed leave hasMore unchanged
                                // and add no rows.
                                String status = jsonRootObject.getString("response");
                                if (status.equalsIgnoreCase("success")) {
                                    JSONArray jsonArray = jsonRootObject.getJSONArray("products");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String productId = URLDecoder.decode(jsonObject.getString("product_id"), "utf-8");
                                        String productName = jsonObject.getString("product_name_en");
                                        // The name gets its own try, so a malformed percent
                                        // sequence keeps the raw name. A decode failure on any
                                        // other field jumps to the outer catch, leaving this
                                        // page's earlier rows in fetchedProducts and hasMore
                                        // unchanged.
                                        try {
                                            productName = URLDecoder.decode(jsonObject.getString("product_name_en"), "utf-8");
                                        } catch (Exception e) {}

                                        String wholesalePrice = URLDecoder.decode(jsonObject.getString("wholesale_price"), "utf-8");
                                        String wholesaleOfferPrice = URLDecoder.decode(jsonObject.getString("wholesale_offer_price"), "utf-8");
                                        String productImage = URLDecoder.decode(jsonObject.getString("product_image_main"), "utf-8");
                                        String qtyDummy = URLDecoder.decode(jsonObject.getString("qty_dummy"), "utf-8");
                                        // The server's stock_item_stock is stored as stock_qty,
                                        // and product_brand_id as brand_id, the key applyFilters
                                        // matches selected brands against.
                                        String stockQty = URLDecoder.decode(jsonObject.getString("stock_item_stock"), "utf-8");
                                        String isSellerProduct = URLDecoder.decode(jsonObject.getString("is_seller_product"), "utf-8");
                                        String skuAutogen = URLDecoder.decode(jsonObject.getString("product_sku_autogen"), "utf-8");
                                        String skuOld = URLDecoder.decode(jsonObject.getString("sku_old"), "utf-8");
                                        String mrp = URLDecoder.decode(jsonObject.getString("mrp"), "utf-8");
                                        String moq = URLDecoder.decode(jsonObject.getString("moq"), "utf-8");
                                        String brandId = URLDecoder.decode(jsonObject.getString("product_brand_id"), "utf-8");
                                        String sku = URLDecoder.decode(jsonObject.getString("sku"), "utf-8");

                                        HashMap<String, String> product = new HashMap<>();
                                        product.put("product_id", productId);
                                        product.put("product_name_en", productName);
                                        product.put("mrp", mrp);
                                        product.put("moq", moq);
                                        product.put("stock_qty", stockQty);
                                        product.put("wholesale_price", wholesalePrice);
                                        product.put("wholesale_offer_price", wholesaleOfferPrice);
                                        product.put("product_image_main", productImage);
                                        product.put("product_sku_autogen", skuAutogen);
                                        product.put("sku_old", skuOld);
                                        product.put("sku", sku);
                                        product.put("qty_dummy", qtyDummy);
                                        product.put("is_seller_product", isSellerProduct);
                                        product.put("brand_id", brandId);
                                        // Rows are appended, not replaced: fetchedProducts holds
                                        // every page of the current search.
                                        fetchedProducts.add(product);
                                    }
                                    // Set on any success, even when the products array is empty.
                                    hasMore = true;
                                } else if (status.equalsIgnoreCase("failed")) {
                                    hasMore = false;
                                    // Only the first page reports that nothing was found; a failed
                                    // later page just ends paging.
                                    if (start == 0) {
                                        filterSortLayout.setVisibility(View.GONE);
                                        Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                }
                            } catch (Exception e) {}
                        } else {
                            if (start == 0) {
                                filterSortLayout.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }

                        // Results are shown as soon as any page has produced rows, so a failed
                        // later page still leaves earlier results on screen.
                        if (!fetchedProducts.isEmpty()) {
                            filterSortLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.VISIBLE);
                            if (start == 0) {
                                // At page 0, resetSearch has emptied products, so it now equals
                                // fetchedProducts in server order, with no local filter or sort.
                                products.addAll(fetchedProducts);
                                productAdapter = new ProductListAdapter(products, SearchResults.this, pageLayout, retailerId, cartCount);
                                productList.setAdapter(productAdapter);
                                productAdapter.notifyDataSetChanged();
                            } else {
                                // Later pages rebuild products from all fetched rows with the
                                // committed filter, which may in turn request another page if
                                // fewer than five rows remain.
                                applyFilters(appliedBrands, appliedMinPrice, appliedMaxPrice, fetchedProducts);
                            }
                        } else {
                            if (start == 0) {
                                filterSortLayout.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors only close the spinner and, for page 0, hide the filter bar
            // and show the notice; hasMore is not touched.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (start == 0) {
                    filterSortLayout.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(pageLayout, "No products found!!!", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }) {
            // Volley calls getParams when it builds the request body, so start, end and the other
            // fields are read then, not when the request is constructed. type is fixed at "5" and
            // id carries the search term.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "5");
                params.put("id", searchTerm);
                params.put("sort_type", String.valueOf(sortType));
                params.put("retailer_id", retailerId);
                params.put("start", String.valueOf(start));
                params.put("end", String.valueOf(end));
                return params;
            }
        };
        RequestQueue requestQueue = NetworkUtils.getRequestQueue(SearchResults.this);
        request.setShouldCache(false);
        // The tag is the activity, which is what cancelAll(this) in resetSearch matches.
        request.setTag(SearchResults.this);
        requestQueue.add(request);
    }

    /**
     * Sets up the spinner, the views and the listeners but runs no search; results appear only
     * after the user submits a term.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        session = new SessionManager(this);
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            WindowHelper.applyBackground(Color.TRANSPARENT, progressDialog.getWindow());
        }
        // The spinner cannot be closed by back or an outside tap, only by the request listeners in
        // loadProducts.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        pageLayout = (LinearLayout) findViewById(R.id.layPage);
        mainLayout = (LinearLayout) findViewById(R.id.layMain);
        backIcon = (ImageView) findViewById(R.id.ivBack);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        logoIcon = (ImageView) findViewById(R.id.ivLogo);
        cartIcon = (ImageView) findViewById(R.id.ivCart);
        cartCount = (TextView) findViewById(R.id.tvCartCount);
        searchInput = (EditText) findViewById(R.id.etSearch);
        filterSortLayout = (LinearLayout) findViewById(R.id.layFilterSort);
        sortLayout = (LinearLayout) findViewById(R.id.laySort);
        filterLayout = (LinearLayout) findViewById(R.id.layFilter);
        productList = (RecyclerView) findViewById(R.id.recyclerView);

        productList.setHasFixedSize(true);
        // Two columns. The scroll listener's cast to LinearLayoutManager works because
        // GridLayoutManager extends it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        productList.setLayoutManager(gridLayoutManager);

        mainLayout.setVisibility(View.GONE);
        filterSortLayout.setVisibility(View.GONE);

        if (session.isLoggedIn()) {
            loadRetailerId();
            updateCartBadge();
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {}
            }
        });

        // The logo goes to MainActivity with the forward animation and, unlike back, does not call
        // CacheCleaner.clear().
        logoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(SearchResults.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {}
            }
        });

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (session.isLoggedIn()) {
                        // Only a logged-in user whose type is exactly "VENDOR" opens the cart;
                        // other types get a notice.
                        if (session.getUserType().equals("VENDOR")) {
                            Intent intent = new Intent(SearchResults.this, Cart.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        } else {
                            Snackbar snackbar = Snackbar.make(pageLayout, "Please enable b2b", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(pageLayout, "You are not logged in", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {}
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    String term = searchInput.getText().toString().trim();
                    // Resubmitting the current term, even in a different case, does nothing, so
                    // "rice" after "Rice" sends no request. An empty field is also ignored
                    // silently until a term has been searched.
                    if (!searchTerm.equalsIgnoreCase(term)) {
                        if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                            if (term.length() < 1) {
                                Snackbar snackbar = Snackbar.make(pageLayout, "Please Enter Your Search Term", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            } else if (term.equals("<") || term.equals("'") || term.equals("\"") || term.equals(">") || term.equals("?")) {
                                Snackbar snackbar = Snackbar.make(pageLayout, "Please Enter Valid Search Term", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            } else {
                                searchTerm = term;
                                // resetSearch keeps the current sortType, so a new term is fetched
                                // in the last chosen order.
                                resetSearch();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                } catch (Exception e) {}
            }
        });

        // Runs the same checks as the search icon, but only for the keyboard's search action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        String term = searchInput.getText().toString().trim();
                        if (!searchTerm.equalsIgnoreCase(term)) {
                            if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                                if (term.length() < 1) {
                                    Snackbar snackbar = Snackbar.make(pageLayout, "Please Enter Your Search Term", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (term.equals("<") || term.equals("'") || term.equals("\"") || term.equals(">") || term.equals("?")) {
                                    Snackbar snackbar = Snackbar.make(pageLayout, "Please Enter Valid Search Term", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else {
                                    searchTerm = term;
                                    resetSearch();
                                }
                            } else {
                                Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }
                    }
                    // Returning false in every case leaves the editor's default handling of the
                    // action in place.
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        // Each option sets sortType and restarts the search from page 0 with resetSearch, since
        // the ordering comes from the server's sort_type. This also drops any committed filter.
        // The dialog closes whether or not the network was available.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Dialog sortDialog = new Dialog(SearchResults.this);
                    sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (sortDialog.getWindow() != null) {
                        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        sortDialog.getWindow().setGravity(Gravity.CENTER);
                        sortDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    sortDialog.setContentView(R.layout.sort_dialog);
                    sortDialog.setCancelable(false);
                    sortDialog.setCanceledOnTouchOutside(false);

                    ImageView closeIcon = (ImageView) sortDialog.findViewById(R.id.ivClose);
                    closeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                sortDialog.dismiss();
                            } catch (Exception e) {}
                        }
                    });

                    TextView newSort = (TextView) sortDialog.findViewById(R.id.tvNew);
                    TextView lowPrice = (TextView) sortDialog.findViewById(R.id.tvLow);
                    TextView highPrice = (TextView) sortDialog.findViewById(R.id.tvHigh);

                    newSort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                                    // The "new" option sets 1, "high" sets 2 and "low" sets 3;
                                    // applyFilters later re-sorts locally with the matching
                                    // comparator.
                                    sortType = 1;
                                    resetSearch();
                                } else {
                                    Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                                sortDialog.dismiss();
                            } catch (Exception e) {}
                        }
                    });

                    highPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                                    sortType = 2;
                                    resetSearch();
                                } else {
                                    Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                                sortDialog.dismiss();
                            } catch (Exception e) {}
                        }
                    });

                    lowPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                                    sortType = 3;
                                    resetSearch();
                                } else {
                                    Snackbar snackbar = Snackbar.make(pageLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                                sortDialog.dismiss();
                            } catch (Exception e) {}
                        }
                    });

                    sortDialog.show();
                } catch (Exception e) {}
            }
        });

        // Full-screen filter dialog with a brand tab and a price tab; edits touch only the pending
        // fields until Done.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog filterDialog = new Dialog(SearchResults.this, R.style.AppTheme_NoActionBar);
                    filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (filterDialog.getWindow() != null) {
                        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        filterDialog.getWindow().setGravity(Gravity.CENTER);
                        filterDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                    filterDialog.setContentView(R.layout.filter);
                    filterDialog.setCancelable(false);
                    filterDialog.setCanceledOnTouchOutside(false);
                    filterDialog.show();

                    LinearLayout close = (LinearLayout) filterDialog.findViewById(R.id.layClose);
                    LinearLayout reset = (LinearLayout) filterDialog.findViewById(R.id.layReset);
                    TextView brandText = (TextView) filterDialog.findViewById(R.id.tvBrands);
                    TextView priceText = (TextView) filterDialog.findViewById(R.id.tvPrice);
                    // Each opening assigns a fresh RecyclerView to the shared brandList field,
                    // which loadBrands then binds to.
                    brandList = (RecyclerView) filterDialog.findViewById(R.id.rvFilter);
                    brandList.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SearchResults.this, LinearLayoutManager.VERTICAL, false);
                    brandList.setLayoutManager(layoutManager);
                    final LinearLayout priceLayout = (LinearLayout) filterDialog.findViewById(R.id.layPrice);
                    final RangeBar rangeBar = (RangeBar) filterDialog.findViewById(R.id.rangebar);
                    final TextView minPrice = (TextView) filterDialog.findViewById(R.id.tvPriceMin);
                    final TextView maxPrice = (TextView) filterDialog.findViewById(R.id.tvPriceMax);
                    TextView done = (TextView) filterDialog.findViewById(R.id.tvDone);

                    // Brand choices carry over from the committed filter, but the price always
                    // restarts at the defaults. Reopening and pressing Done without touching the
                    // bar therefore clears a committed price range.
                    pendingBrands.clear();
                    pendingMinPrice = defaultMinPrice;
                    pendingMaxPrice = defaultMaxPrice;
                    pendingBrands.addAll(appliedBrands);
                    maxPrice.setText(String.valueOf(pendingMaxPrice));
                    minPrice.setText(String.valueOf(pendingMinPrice));
                    rangeBar.setTickEnd((float) pendingMaxPrice);
                    rangeBar.setTickStart((float) pendingMinPrice);

                    rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                        @Override
                        public void onRangeChangeListener(RangeBar rangeBar, int leftValue, int rightValue, String leftLabel, String rightLabel) {
                            // The bar's labels are parsed as the new bounds; a left label of "250"
                            // makes pendingMinPrice 250.0.
                            pendingMinPrice = Double.parseDouble(leftLabel);
                            pendingMaxPrice = Double.parseDouble(rightLabel);
                            minPrice.setText(String.valueOf(pendingMinPrice));
                            maxPrice.setText(String.valueOf(pendingMaxPrice));
                        }
                    });

                    brandList.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                    // The dialog opens on the brand tab and loads its list.
                    loadBrands();

                    // Reset clears only the pending choices and redraws the brand rows; nothing is
                    // applied until Done.
                    reset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                pendingBrands.clear();
                                if (brandAdapter != null) {
                                    brandAdapter.notifyDataSetChanged();
                                }
                                pendingMinPrice = defaultMinPrice;
                                pendingMaxPrice = defaultMaxPrice;
                                minPrice.setText(String.valueOf(pendingMinPrice));
                                maxPrice.setText(String.valueOf(pendingMaxPrice));
                                rangeBar.setTickEnd((float) pendingMaxPrice);
                                rangeBar.setTickStart((float) pendingMinPrice);
                            } catch (Exception e) {}
                        }
                    });

                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The pending choices become the committed filter and are then
                                // reset, so the next opening starts again from appliedBrands.
                                appliedBrands.clear();
                                appliedMinPrice = defaultMinPrice;
                                appliedMaxPrice = defaultMaxPrice;
                                appliedBrands.addAll(pendingBrands);
                                appliedMinPrice = pendingMinPrice;
                                appliedMaxPrice = pendingMaxPrice;
                                pendingBrands.clear();
                                pendingMinPrice = defaultMinPrice;
                                pendingMaxPrice = defaultMaxPrice;

                                // No brands with the full 10 to 50000 range gives filterApplied 0
                                // and no price pass. Brands alone give filterApplied 1 without a
                                // price pass. A range such as 100 to 50000 sets both flags.
                                priceFilterApplied = false;
                                if (appliedBrands.isEmpty() && appliedMinPrice == defaultMinPrice && appliedMaxPrice == defaultMaxPrice) {
                                    filterApplied = 0;
                                } else {
                                    filterApplied = 1;
                                    if (appliedMinPrice != defaultMinPrice || appliedMaxPrice != defaultMaxPrice) {
                                        priceFilterApplied = true;
                                    }
                                }
                                filterDialog.dismiss();
                                // Runs over every fetched row, not only the visible ones, after
                                // the dialog has been dismissed.
                                applyFilters(appliedBrands, appliedMinPrice, appliedMaxPrice, fetchedProducts);
                            } catch (Exception e) {}
                        }
                    });

                    // Switching back to brands calls loadBrands again, which only rebinds the
                    // cached list once it is loaded.
                    brandText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                brandList.setVisibility(View.VISIBLE);
                                priceLayout.setVisibility(View.GONE);
                                loadBrands();
                            } catch (Exception e) {}
                        }
                    });

                    priceText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                brandList.setVisibility(View.GONE);
                                priceLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {}
                        }
                    });

                    // Close applies nothing; the next opening reseeds the pending fields from the
                    // committed filter.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                filterDialog.dismiss();
                            } catch (Exception e) {}
                        }
                    });
                } catch (Exception e) {}
            }
        });

        // Load the next page of 30 when scrolling down near the end of the list
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page.
                if (dy > 0) {
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int totalItems = layoutManager.getItemCount();
                            // atEnd holds within five rows of the end: with 30 items, seeing
                            // position 25 gives 25 + 5 >= 30.
                            boolean atEnd = layoutManager.findLastVisibleItemPosition() + 5 >= totalItems;
                            if (totalItems > 0 && atEnd && hasMore) {
                                // When offline the page is skipped and hasMore stays true, so a
                                // later scroll tries again.
                                if (NetworkUtils.isNetworkAvailable(SearchResults.this)) {
                                    start = start + 30;
                                    end = end + 30;
                                    // Lowered before the request so further scroll events don't
                                    // request the same page; a success response raises it again.
                                    hasMore = false;
                                    loadProducts();
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        });
    }

    /**
     * Shows the session's cart count on the badge. "" or "0" hides it (INVISIBLE keeps its space),
     * 1 to 9 show as they are, and 10 or more show "9+", so "12" reads "9+". Any other value must
     * be numeric for Integer.parseInt.
     */
    public final void updateCartBadge() {
        if (!session.getCartCount().equals("") && !session.getCartCount().equals("0")) {
            if (Integer.parseInt(session.getCartCount()) < 10) {
                cartCount.setVisibility(View.VISIBLE);
                cartCount.setText(session.getCartCount());
            } else {
                cartCount.setVisibility(View.VISIBLE);
                cartCount.setText("9+");
            }
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the session's "login" value, a JSON array, through Gson into a list, wraps that in an
     * org.json JSONArray and takes retailer_id from its first element. If that element or key is
     * missing, the exception is swallowed and retailerId keeps its previous value, which is "0"
     * until first set.
     */
    public final void loadRetailerId() {
        Gson gson = new Gson();
        HashMap<String, String> userDetails = session.getUserDetails();
        String jsonArray = userDetails.get("login");
        ArrayList arrayList = gson.fromJson(jsonArray, ArrayList.class);
        JSONArray userArray = new JSONArray(arrayList);
        try {
            retailerId = userArray.getJSONObject(0).getString("retailer_id");
        } catch (Exception e) {}
    }
}
