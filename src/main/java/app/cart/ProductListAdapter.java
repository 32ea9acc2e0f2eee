/*
 * Binds a list of product maps to rows of list_products2. It resolves quantity limits, loads
 * images through Glide, and shows wholesale prices, the quantity field and the add button only to
 * a logged-in VENDOR. Each bind attaches a ProductOpenListener and a QuantityClickListener, both
 * given this adapter and the row's id and name; the latter also gets the row's limits. addToCart
 * posts one add request, and a "Success Added" reply raises the session cart count and then
 * redraws the badge through updateCartBadge. The badge TextView comes from the caller, and this
 * adapter sets only its text and visibility.
 */
package app.cart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sybevan.bazarex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.activity.session.SessionManager;
import app.util.NetworkUtils;

/**
 * Lists product rows from string maps. For a logged-in vendor it also shows wholesale prices and
 * an add button, and it keeps the cart badge passed in matched to the session cart count.
 */
public class ProductListAdapter extends RecyclerView.Adapter {
    /**
     * Read by Glide, both dialogs and the request queue. It is public so the row listeners, which
     * receive this adapter, can reach it.
     */
    public Context context;
    /**
     * This is the caller's list, not a copy. Rows are read from it by position on every bind, so
     * edits need a notify call before they appear.
     */
    public ArrayList<HashMap<String, String>> products;
    public SessionManager session;
    /**
     * Anchor view for the snackbars that addToCart shows.
     */
    public LinearLayout layout;
    public String title;
    /**
     * Written only by updateCartBadge, which addToCart calls after a "Success Added" reply.
     */
    public TextView cartBadge;

    /**
     * The SessionManager is created once here and read on every bind, so a change in login or user
     * type shows only on rows bound after it.
     */
    public ProductListAdapter(ArrayList<HashMap<String, String>> products, Context context, LinearLayout layout, String title, TextView cartBadge) {
        this.products = products;
        this.context = context;
        this.layout = layout;
        this.title = title;
        this.cartBadge = cartBadge;
        this.session = new SessionManager(context);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates ProductViewHolder2.
        final ProductViewHolder2 holder = (ProductViewHolder2) viewHolder;

        // Every field is read as a string and may be null; only the quantities get fallbacks
        // below.
        final String id = products.get(position).get("product_id");
        final String name = products.get(position).get("product_name_en");
        final String mrp = products.get(position).get("mrp");
        final String min = products.get(position).get("moq");
        final String mqy = products.get(position).get("stock_qty");
        final String priceText = products.get(position).get("wholesale_price");
        final String offerText = products.get(position).get("wholesale_offer_price");
        final String url = products.get(position).get("product_image_main");
        final String model = products.get(position).get("sku");
        final String max = products.get(position).get("qty_dummy");
        final String flag = products.get(position).get("is_seller_product");

        // Seller products take their available quantity from "qty_dummy"
        String minQty;
        String maxQty;
        // A flag of "1" (any case) takes the upper limit from "qty_dummy". A null, empty or other
        // flag takes it from "stock_qty". The minimum always comes from "moq".
        if (flag != null) {
            if (flag.length() > 0) {
                // Example: moq "2", qty_dummy "50" and stock_qty "8" give limits 2 and 50 for flag
                // "1", and 2 and 8 for "0" or "yes".
                if (flag.equalsIgnoreCase("1")) {
                    minQty = min;
                    maxQty = max;
                } else {
                    minQty = min;
                    maxQty = mqy;
                }
            } else {
                minQty = min;
                maxQty = mqy;
            }
        } else {
            minQty = min;
            maxQty = mqy;
        }
        // Missing quantities get defaults so later parsing sees numbers: no minimum means 1, and
        // no upper limit means "0", which showQuantityDialog reports as no stock.
        if (minQty == null || minQty.length() == 0) {
            // Example: a row without "moq" shows "Min Qty : 1" and passes "1" on.
            minQty = "1";
        }
        if (maxQty == null || maxQty.length() == 0) {
            maxQty = "0";
        }

        // The logo placeholder fills the view while a remote image loads.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.logo3);
        // Some image is always loaded, the placeholder when there is no URL, so a recycled holder
        // never keeps the previous row's picture.
        if (url != null && url.length() > 0) {
            Glide.with(context).load(url).apply(options).into(holder.image);
        }
        else {
            Glide.with(context).load(R.drawable.logo3).apply(options).into(holder.image);
        }
        holder.nameText.setText(name);
        String mrpc = "MRP : \u20B9" + mrp;
        holder.mrpText.setText(mrpc);
        // Shows the resolved minimum rather than the raw "moq" value.
        String minc = "Min Qty : " + minQty;
        holder.minQtyText.setText(minc);
        holder.skuText.setText(model);

        // Both start as the plain wholesale price; only a real discount below replaces the offer
        // text.
        String priceWhole = "\u20B9" + priceText;
        String offerWhole = "\u20B9" + priceText;

        // Every branch sets visibility explicitly because holders are reused across rows and login
        // states.
        if (session.isLoggedIn() && session.getUserType().equalsIgnoreCase("VENDOR")) {
            // These three are shown together, undoing any hiding left on this holder by an earlier
            // bind.
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.qtyInput.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);

            // Both strings must be present before a struck price can show. If either is missing,
            // the offer line keeps the plain wholesale price.
            if (priceText != null && priceText.length() > 0 &&
                    offerText != null && offerText.length() > 0) {
                // A discount shows only when the offer differs from the price and is not "0".
                // Example: price "120" with offer "99" shows "₹120" struck through and "₹99". An
                // offer equal to the price hides the struck line and shows "₹120" once.
                if (!offerText.equalsIgnoreCase(priceText) &&
                        !offerText.equalsIgnoreCase("0")) {
                    offerWhole = "\u20B9" + offerText;
                    priceWhole = "\u20B9" + priceText;
                    SpannableString string = new SpannableString(priceWhole);
                    // The strike covers the whole string, currency sign included, from index 0 to
                    // its length.
                    string.setSpan(new StrikethroughSpan(), 0, string.length(), 0);
                    holder.priceText.setText(string);
                    holder.priceText.setVisibility(View.VISIBLE);
                }
                else {
                    // With no discount, the old price line is hidden and only the offer line
                    // remains.
                    holder.priceText.setVisibility(View.GONE);
                }
            }
            else {
                holder.priceText.setVisibility(View.GONE);
            }
            // Set in every vendor case, to either the discounted offer or the plain price.
            holder.offerText.setText(offerWhole);
        } else {
            // Non-vendors see the name, MRP, minimum and SKU; any price text from an earlier bind
            // stays hidden.
            holder.priceLayout.setVisibility(View.GONE);
            holder.qtyInput.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so they carry this row's id, name and limits, not
        // those of the row the holder showed before.
        holder.itemLayout.setOnClickListener(new ProductOpenListener(this, id, name));

        // Gets the defaulted limits, so from here it never receives a null or empty minQty or
        // maxQty.
        holder.addButton.setOnClickListener(new QuantityClickListener(this, holder, minQty, maxQty, id, name));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_products2, parent, false);
        return new ProductViewHolder2(view);
    }

    /**
     * Type 2 reports an unmet minimum. Any other type reports a stock limit, and a qty of "0"
     * means no stock at all. The dialog ignores back and outside taps, so only its OK button
     * closes it.
     */
    public static void showQuantityDialog(ProductListAdapter adapter, int type, String qty, String name) {
        String message;
        if (type == 2) {
            // Example: type 2, qty "6" and name "Oil" read "Minimum of 6 quantities required for
            // the product Oil."
            message = "Minimum of " + qty + " quantities required for the product " + name + ".";
        } else if (qty.equalsIgnoreCase("0")) {
            message = "No Stock left for the product " + name + ".";
        } else {
            // Example: type 1 with qty "4" reads "Only 4 quantities are left for the product Oil."
            message = "Only " + qty + " quantities are left for the product " + name + ".";
        }
        // A new dialog is built on each call.
        final Dialog dialog = new Dialog(adapter.context);
        // Window features must be requested before setContentView, so these two calls must keep
        // this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insufficient_quantity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView text = dialog.findViewById(R.id.tv_message);
        text.setText(message);
        TextView ok = dialog.findViewById(R.id.tv_ok);
        // The OK listener is handed both the adapter and this dialog instance.
        ok.setOnClickListener(new ProductListDismissDialogListener(adapter, dialog));
        dialog.show();
    }

    /**
     * Posts one add-to-cart request behind a blocking progress dialog. The success and error
     * listeners both dismiss it, so it closes whether the request succeeds or fails.
     */
    public void addToCart(final String id, final String vendor, final String quantity) {
        // A new dialog is made per call. It is final so both response listeners can capture and
        // dismiss this same instance.
        final Dialog progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar);
        if (progressDialog.getWindow() != null) {
            // The transparent window means only the progressbar layout shows, with no dialog
            // frame.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back and outside taps are ignored, so the user waits for a reply.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Volley calls both listeners on the main thread, so they update views and show snackbars
        // directly.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.url_addtocart), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // The dialog is dismissed first, before parsing, so an exception below cannot
                // leave it showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    if (json != null && json.length() > 0) {
                        // A body that is not JSON, or has no "Response" key, throws into the
                        // catch.
                        JSONObject object = new JSONObject(json);
                        String response = object.getString("Response");
                        // Only "Success Added" raises the stored cart count by one. "Success
                        // Update" means the item was already in the cart, so the count stays the
                        // same. Any other reply, an empty body, or a parse failure shows the
                        // generic error. A stored count that is not a number also lands there.
                        if (response.equalsIgnoreCase("Success Added")) {
                            int total = (session.getCartCount().equals("") ? 0 : Integer.parseInt(session.getCartCount())) + 1;
                            // Stored as text: "9" becomes "10", and an empty count becomes "1".
                            session.setCartCount(total + "");
                            // Runs after setCartCount so the badge reads the new value. With "9"
                            // becoming "10", the badge switches from "9" to "9+".
                            updateCartBadge(ProductListAdapter.this);
                            Snackbar snackbar = Snackbar.make(layout, "Added to Cart", Snackbar.LENGTH_LONG);
                            // All snackbars here share the primary color background and the long
                            // duration.
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        } else if (response.equalsIgnoreCase("Success Update")) {
                            Snackbar snackbar = Snackbar.make(layout, "Already Added to Cart", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(layout, "Something went wrong!", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        // A null or empty body counts as a failure, just like an unknown reply.
                        Snackbar snackbar = Snackbar.make(layout, "Something went wrong!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                    Snackbar snackbar = Snackbar.make(layout, "Something went wrong!", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Every Volley failure ends here. The error is not inspected, so all failures look
                // the same.
                Snackbar snackbar = Snackbar.make(layout, "Something went wrong!", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields of the POST body, with the three values passed through as
                // given.
                Map<String, String> params = new HashMap<>();
                params.put("item_id", id);
                params.put("vendor_id", vendor);
                params.put("qty", quantity);
                return params;
            }
        };
        // The queue is obtained from NetworkUtils for this adapter's context.
        RequestQueue queue = NetworkUtils.getRequestQueue(context);
        // Caching is off so a repeated add always goes to the server and never replays a stored
        // reply.
        stringRequest.setShouldCache(false);
        // Enqueues and returns at once; the listeners run later, when a reply or error arrives.
        queue.add(stringRequest);
    }

    /**
     * Shows the session count on the badge, capped at "9+" from 10 upward: 3 shows "3" and 12
     * shows "9+". An empty or "0" count hides the badge with INVISIBLE, which keeps its layout
     * space.
     */
    public static void updateCartBadge(ProductListAdapter adapter) {
        // The count is read from the session each time it is used and is never cached in this
        // adapter.
        if (!adapter.session.getCartCount().equals("") && !adapter.session.getCartCount().equals("0")) {
            if (Integer.parseInt(adapter.session.getCartCount()) < 10) {
                // Visibility is set on both branches because an earlier call may have hidden the
                // badge.
                adapter.cartBadge.setVisibility(View.VISIBLE);
                adapter.cartBadge.setText(adapter.session.getCartCount());
            } else {
                adapter.cartBadge.setVisibility(View.VISIBLE);
                adapter.cartBadge.setText("9+");
            }
        } else {
            adapter.cartBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the row's views once per inflated layout so binding doesn't search for them again.
     */
    public static class ProductViewHolder2 extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nameText;
        public TextView priceText;
        public TextView mrpText;
        public TextView skuText;
        public TextView minQtyText;
        public TextView offerText;
        /**
         * A TextView that serves as the add button and gets its own listener on each bind.
         */
        public TextView addButton;
        /**
         * Quantity entry, shown and hidden together with the add button.
         */
        public EditText qtyInput;
        public LinearLayout itemLayout;
        /**
         * Holds the price lines and is hidden as a whole for non-vendors.
         */
        public LinearLayout priceLayout;

        public ProductViewHolder2(View itemView) {
            super(itemView);
            // These ids must exist in list_products2, the layout that onCreateViewHolder inflates.
            this.itemLayout = itemView.findViewById(R.id.layItem);
            this.priceLayout = itemView.findViewById(R.id.layPrice);
            this.image = itemView.findViewById(R.id.ivImage);
            this.skuText = itemView.findViewById(R.id.tvSku);
            this.offerText = itemView.findViewById(R.id.tvOffer);
            this.priceText = itemView.findViewById(R.id.tvPrice);
            this.mrpText = itemView.findViewById(R.id.tvMrp);
            this.minQtyText = itemView.findViewById(R.id.tvMin);
            this.nameText = itemView.findViewById(R.id.tvName);
            this.addButton = itemView.findViewById(R.id.tvAdd);
            this.qtyInput = itemView.findViewById(R.id.etQty);
        }
    }
}
