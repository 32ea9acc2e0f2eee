/*
 * Shows the line items of one order in a RecyclerView, with one string map per item. Binding
 * writes the name, the SKU and the labelled quantity, category and rupee price. It then loads the
 * product picture with Glide, using logo3 as the placeholder and also as the image when no usable
 * url is given. As in the other adapters here, the view type is the position, so holders are not
 * shared between rows.
 */
package app.cart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.sybevan.bazarex.R;

import app.common.ui.window.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderedItemAdapter extends RecyclerView.Adapter<OrderedItemAdapter.OrderedItemHolder> {

    /**
     * The list passed in is kept as is and not copied. Each map holds keys such as
     * product_name_en, o_item_qty and o_item_amount.
     */
    public ArrayList<HashMap<String, String>>itemList;
    public Context context;


    public OrderedItemAdapter(ArrayList<HashMap<String, String>> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public OrderedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = WindowHelper.inflate(parent,R.layout.single_ordered_item_list,parent,false);
        return new OrderedItemHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderedItemHolder holder, int position) {

        String category = itemList.get(position).get("category_name_english");
        String name = itemList.get(position).get("product_name_en");
        String qty = itemList.get(position).get("o_item_qty");
        String amount = itemList.get(position).get("o_item_amount");
        String url = itemList.get(position).get("product_image_main");
        String sku = itemList.get(position).get("sku");


        /**Setup the data*/
        holder.itemName.setText(name);

        String qtyText = "Qty: "+qty;
        holder.itemQuantity.setText(qtyText);

        String categoryText = "Category: "+category;
        holder.itemCategory.setText(categoryText);

        // The amount is shown exactly as sent, with no number formatting. An amount of "250.5"
        // reads "Price : " plus the rupee string plus "250.5".
        String priceText = "Price : "+context.getResources().getString(R.string.rupee)+amount;
        holder.itemPrice.setText(priceText);

        holder.itemSku.setText(sku);


        // Any exception while building or starting the Glide request is caught and ignored, so the
        // row's other texts stay bound and the image view keeps whatever it showed before.
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.logo3);

            RequestBuilder<Drawable> builder;

            // A url needs more than one character to count. Null, empty or one-character values
            // load the logo3 drawable instead.
            if (url != null && url.length() > 1) {
                builder = Glide
                        .with(context)
                        .load(url);
            } else {
                builder = Glide
                        .with(context)
                        .load(R.drawable.logo3);
            }

            builder
                    .apply(options)
                    .into(holder.itemImage);

        } catch (Exception ex) {

        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own holder pool.
        return position;
    }

    /**
     * Caches the row's views, including the image target for Glide and a layout handle that
     * binding does not touch.
     */
    public static class OrderedItemHolder extends RecyclerView.ViewHolder
    {

        public TextView itemName;
        public TextView itemQuantity;
        public TextView itemCategory;
        public TextView itemPrice;
        public TextView itemSku;
        public LinearLayout itemLayout;
        public ImageView itemImage;

        public OrderedItemHolder(@NonNull View itemView) {
            super(itemView);
            itemName =itemView.findViewById(R.id.item_name);
            itemQuantity =itemView.findViewById(R.id.item_quantity);
            itemCategory =itemView.findViewById(R.id.item_category);
            itemPrice =itemView.findViewById(R.id.item_price);
            itemSku =itemView.findViewById(R.id.item_sku);
            itemLayout=itemView.findViewById(R.id.single_ordered_item_layout);
            itemImage=itemView.findViewById(R.id.item_image);

        }
    }

}
