/*
 * Binds a list of product maps into RecyclerView rows. Each row shows an image or a YouTube
 * thumbnail, the MRP, the minimum quantity and the SKU, while B2B prices, a quantity field and an
 * add button appear only for logged-in vendors. Each bind attaches listener objects from this
 * package that keep a reference back to the adapter and read its public context, rootLayout,
 * session, vendorId and cartBadge fields. The add path ends in addToCart, which posts the item
 * with Volley and, on a "Success Added" reply, increments the session's cart count and refreshes
 * the badge. showQuantityDialog is the shared message dialog for quantity limits.
 */
package app.cart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.activity.session.SessionManager;
import app.util.NetworkUtils;

/**
 * The adapter is raw-typed, which is why onBindViewHolder casts its holder to ProductViewHolder.
 */
public class ProductAdapter extends RecyclerView.Adapter {
    /**
     * Each map is keyed by the server field names read in onBindViewHolder. The list is kept by
     * reference and is not copied.
     */
    public ArrayList<HashMap<String, String>> items;
    public Context context;
    public LinearLayout rootLayout;
    public SessionManager session;
    /**
     * One badge is shared by all rows and is changed only through updateCartBadge.
     */
    public TextView cartBadge;
    /**
     * Sent as vendor_id with every addToCart request, whichever row triggered it.
     */
    public String vendorId;

    /**
     * A type of 2 builds the minimum-quantity message, and any other type builds the stock
     * message. The dialog ignores back and outside touches, and its OK view gets a
     * DismissDialogListener built with this dialog and adapter.
     */
    public static void showQuantityDialog(ProductAdapter adapter, int type, String quantity, String productName) {
        String message;
        if (type == 2) {
            message = "Minimum of " + quantity + " quantities required for the product " + productName + ".";
        } else {
            // A stock of "0" gets a no-stock wording instead of "Only 0 quantities".
            if (quantity.equalsIgnoreCase("0")) {
                message = "No Stock left for the product " + productName + ".";
            } else {
                message = "Only " + quantity + " quantities are left for the product " + productName + ".";
            }
        }
        Dialog dialog = new Dialog(adapter.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insufficient_quantity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        tv_message.setText(message);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new DismissDialogListener(adapter, dialog));

        dialog.show();
    }

    /**
     * Example: a count of "" or "0" hides the badge, "7" shows "7", and "12" shows "9+". A
     * non-numeric stored count makes parseInt throw to the caller.
     */
    public static void updateCartBadge(ProductAdapter adapter) {
        if (adapter.session.getCartCount().equals("") || adapter.session.getCartCount().equals("0")) {
            // INVISIBLE rather than GONE keeps the badge's layout space.
            adapter.cartBadge.setVisibility(View.INVISIBLE);
        } else {
            if (Integer.parseInt(adapter.session.getCartCount()) < 10) {
                adapter.cartBadge.setVisibility(View.VISIBLE);
                adapter.cartBadge.setText(adapter.session.getCartCount());
            } else {
                adapter.cartBadge.setVisibility(View.VISIBLE);
                adapter.cartBadge.setText("9+");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        String productId = items.get(i).get("product_id");
        String productName = items.get(i).get("product_name_en");
        String mrp = items.get(i).get("mrp");
        String moq = items.get(i).get("moq");
        String stockQty = items.get(i).get("stock_qty");
        String priceB2B = items.get(i).get("wholesale_price");
        String priceB2BOffer = items.get(i).get("wholesale_offer_price");
        String imageUrl = items.get(i).get("product_image_main");
        String sku = items.get(i).get("sku");
        String qtyDummy = items.get(i).get("qty_dummy");
        String is_seller_product = items.get(i).get("is_seller_product");
        String videoId = items.get(i).get("product_video_url");
        // For seller products flagged "1", the shown and enforced stock comes from qty_dummy
        // instead of stock_qty.
        if (is_seller_product != null && is_seller_product.length() > 0) {
            if (is_seller_product.equalsIgnoreCase("1")) {
                stockQty = qtyDummy;
            }
        }
        // These defaults are the strings handed to AddToCartClickListener, so a missing moq means
        // a minimum of 1 and a missing stock means nothing can be added.
        String minQty = "1";
        if (moq != null && moq.length() != 0)
            minQty = moq;
        if (stockQty == null || stockQty.length() == 0)
            stockQty = "0";
        // The logo drawable is both the placeholder and the image used when no URL is present.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.logo3);
        RequestBuilder<Drawable> f;
        if (imageUrl != null && imageUrl.length() > 0) {
            f = Glide.with(context).load(imageUrl);
        } else {
            f = Glide.with(context).load(R.drawable.logo3);
        }
        f.apply(options).into(holder.imageView);
        holder.nameText.setText(productName);
        // String concatenation turns a missing mrp into the text "null" after the rupee sign.
        mrp = "MRP : \u20B9" + mrp;
        holder.mrpText.setText(mrp);
        String minQtyLabel = "Min Qty : " + minQty;
        holder.minQtyText.setText(minQtyLabel);
        holder.skuText.setText(sku);
        // This check ignores case, while AddToCartClickListener compares exactly.
        if (session.isLoggedIn() && session.getUserType().equalsIgnoreCase("VENDOR")) {
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.qtyEdit.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);
            String priceNew = priceB2B;
            priceNew = "\u20B9" + priceNew;
            if (priceB2B != null && priceB2B.length() > 0 && priceB2BOffer != null && priceB2BOffer.length() > 0) {
                // The comparison is on strings. Example: wholesale "120" with offer "99" shows
                // "₹99" as the offer and "₹120" struck through. An offer of "120.00" against "120"
                // also counts as different.
                if (!priceB2BOffer.equalsIgnoreCase(priceB2B) && !priceB2BOffer.equalsIgnoreCase("0")) {
                    priceNew = "\u20B9" + priceB2BOffer;
                    SpannableString mrpNew = new SpannableString("\u20B9" + priceB2B);
                    mrpNew.setSpan(new StrikethroughSpan(), 0, mrpNew.length(), 0);
                    holder.priceText.setText(mrpNew);
                    holder.priceText.setVisibility(View.VISIBLE);
                } else {
                    holder.priceText.setVisibility(View.GONE);
                }
            } else {

                holder.priceText.setVisibility(View.GONE);
            }
            holder.offerPriceText.setText(priceNew);
        } else {
            // Views are recycled, so every branch sets visibility explicitly to avoid showing a
            // previous row's state.
            holder.priceLayout.setVisibility(View.GONE);
            holder.qtyEdit.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind so a recycled holder acts on its current row's
        // product.
        holder.itemLayout.setOnClickListener(new VideoOpenProductListener(this, productId, productName));
        holder.addButton.setOnClickListener(new AddToCartClickListener(this, holder, minQty, stockQty, productId, productName));
        String videoIdNew = null;
        // A null URL makes new URI throw, a malformed one throws URISyntaxException, and an opaque
        // URI has a null path. All of these land in the catch and show the static image. Example:
        // the path "/embed/abc" yields the id "abc".
        try {
            URI uri = new URI(videoId);
            String path = uri.getPath();
            // The video id is the last segment of the URL path
            videoIdNew = path.substring(path.lastIndexOf('/') + 1);
            holder.imageLayout.setVisibility(View.GONE);
            holder.videoThumbnail.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            // The key comes from string resources. If initialization fails, VideoThumbnailListener
            // switches the row back to the image layout.
            holder.videoThumbnail.initialize(context.getString(R.string.youtube_key), new VideoThumbnailListener(this, videoIdNew, holder));
            holder.videoLayout.setOnClickListener(new VideoPlayClickListener(this, videoIdNew));
        } catch (Exception e) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.videoThumbnail.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentGroup, int i) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parentGroup.getContext()).inflate(R.layout.list_video, parentGroup, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-cancelable progress dialog blocks the screen until one of the two Volley callbacks
     * dismisses it. Each call creates its own dialog and request.
     */
    public void addToCart(final String itemId, final String vendorId, final String quantity) {
        {
            final Dialog progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progressbar);
            if (progressDialog.getWindow() != null)
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The endpoint comes from the url_addtocart resource, and the body is form-encoded
            // from getParams.
            Request<String> mRequest = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.url_addtocart), new Response.Listener<String>() {
                @Override
                public void onResponse(String responseOrder) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    try {
                        // An empty or null body is treated as failure without parsing.
                        if (responseOrder != null && responseOrder.length() > 0) {
                            JSONObject json_main = new JSONObject(responseOrder);
                            // getString throws JSONException when "Response" is absent, and the
                            // catch below shows the failure snackbar.
                            String res = json_main.getString("Response");
                            Snackbar snackbar;
                            if (res.equalsIgnoreCase("Success Added")) {
                                // An empty stored count means no items, as the badge reads it.
                                int cart_count = (session.getCartCount().equals("") ? 0 : Integer.parseInt(session.getCartCount())) + 1;
                                session.setCartCount("" + cart_count);
                                updateCartBadge(ProductAdapter.this);
                                snackbar = Snackbar.make(rootLayout, "Added to Cart", Snackbar.LENGTH_LONG);
                            } else if (res.equalsIgnoreCase("Success Update")) {
                                snackbar = Snackbar.make(rootLayout, "Already Added to Cart", Snackbar.LENGTH_LONG);
                            } else {
                                snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                            }
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        Snackbar snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("item_id", itemId);
                    params.put("vendor_id", vendorId);
                    params.put("qty", quantity);
                    return params;
                }
            };
            // Caching is turned off so this POST's response is not stored in Volley's cache.
            RequestQueue queue = NetworkUtils.getRequestQueue(context);
            mRequest.setShouldCache(false);
            queue.add(mRequest);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public LinearLayout priceLayout;
        public LinearLayout videoLayout;
        public LinearLayout imageLayout;
        public ImageView imageView;
        public TextView nameText;
        public TextView mrpText;
        public TextView priceText;
        public TextView offerPriceText;
        public TextView skuText;
        public TextView minQtyText;
        public TextView addButton;
        public EditText qtyEdit;
        public YouTubeThumbnailView videoThumbnail;

        /**
         * The view ids must exist in the list_video layout, or the casts and later setters fail.
         */
        public ProductViewHolder(View view) {
            super(view);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.layItem);
            this.priceLayout = (LinearLayout) view.findViewById(R.id.layPrice);
            this.videoLayout = (LinearLayout) view.findViewById(R.id.layYtp);
            this.imageView = (ImageView) view.findViewById(R.id.ivImage);
            this.imageLayout = (LinearLayout) view.findViewById(R.id.layImg);
            this.videoThumbnail = (YouTubeThumbnailView) view.findViewById(R.id.ytp);
            this.skuText = (TextView) view.findViewById(R.id.tvSku);
            this.offerPriceText = (TextView) view.findViewById(R.id.tvOffer);
            this.priceText = (TextView) view.findViewById(R.id.tvPrice);
            this.mrpText = (TextView) view.findViewById(R.id.tvMrp);
            this.minQtyText = (TextView) view.findViewById(R.id.tvMin);
            this.nameText = (TextView) view.findViewById(R.id.tvName);
            this.addButton = (TextView) view.findViewById(R.id.tvAdd);
            this.qtyEdit = (EditText) view.findViewById(R.id.etQty);
        }
    }

    public ProductAdapter(ArrayList<HashMap<String, String>> items, Context context, LinearLayout rootLayout, String vendorId, TextView cartBadge) {
        this.items = items;
        this.context = context;
        this.rootLayout = rootLayout;
        this.vendorId = vendorId;
        this.cartBadge = cartBadge;
        // The session is built once per adapter from the context passed in.
        this.session = new SessionManager(context);
    }
}
