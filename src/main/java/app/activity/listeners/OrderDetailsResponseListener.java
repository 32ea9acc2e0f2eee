/*
 * Parses the order-details JSON reply for an OrderDetails screen and shows the ordered items
 * through OrderedItemAdapter. Each entry of the Result array becomes one map of URL-decoded fields
 * under fixed keys, and the finished list is handed to the activity's orderItemsList.
 */
package app.activity.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.OrderDetails;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cart.OrderedItemAdapter;

/**
 * Fills the order items list from the reply. Only a non-empty Result replaces the adapter. Any
 * failure or empty list keeps the previous adapter; an unreadable reply also shows a message.
 */
public class OrderDetailsResponseListener implements Response.Listener<String> {
    public final OrderDetails details;
    public OrderDetailsResponseListener(OrderDetails details) {
        this.details = details;
    }
    @Override
    public void onResponse(String response)
    {
        ArrayList<HashMap<String, String>> categorysList;
        // The progress dialog is closed before any parsing, so it goes away even when the reply is
        // empty or unreadable.
        if(details.progressDialog.isShowing())
        {
            details.progressDialog.dismiss();
        }

        try {
            // A null or empty reply ends here with no message and no adapter change.
            if (response != null && response.length() > 0) {
                JSONObject object = new JSONObject(response);

                // The Response value is matched with contains, so any value holding Success
                // qualifies; other values end silently, while a missing Response or Result key
                // throws and shows the message.
                if (object.getString("Response").contains("Success")) {
                    JSONArray jsonArray = object.getJSONArray("Result");
                    categorysList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String productImage = URLDecoder.decode(json.getString("product_image_main"), "utf-8");
                        // The server's o_item_id is stored below under the key product_id, which
                        // is the key the adapter receives.
                        String productCode = URLDecoder.decode(json.getString("o_item_id"), "utf-8");
                        String productQuantity = URLDecoder.decode(json.getString("o_item_qty"), "utf-8");
                        String productAmount = URLDecoder.decode(json.getString("o_item_amount"), "utf-8");
                        String sku;
                        // The raw name is read first so that, if decoding fails, e.g. on a stray %
                        // sign, the undecoded text is kept; a missing product_name_en key throws
                        // here, outside the inner try, and aborts the loop.
                        String productName = json.getString("product_name_en");
                        try
                        {
                            productName = URLDecoder.decode(json.getString("product_name_en"), "utf-8");
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                        // Unlike the name, a decode failure in any other field aborts the whole
                        // loop, no adapter is set and a message is shown.
                        String categorySubName = URLDecoder.decode(json.getString("category_name_english"), "utf-8");
                        sku = URLDecoder.decode(json.getString("sku"), "utf-8");

                        // Keys match the server field names except product_id, and every value is
                        // a decoded string, so quantities and amounts are not parsed as numbers
                        // here.
                        HashMap<String, String> subcatList  = new HashMap<>();
                        subcatList.put("product_image_main", productImage);
                        subcatList.put("product_id", productCode);
                        subcatList.put("o_item_qty", productQuantity);
                        subcatList.put("o_item_amount", productAmount);
                        subcatList.put("product_name_en", productName);
                        subcatList.put("category_name_english", categorySubName);
                        subcatList.put("sku", sku);

                        categorysList.add(subcatList);
                    }
                    if(!categorysList.isEmpty()) {
                        RecyclerView.Adapter adapter = new OrderedItemAdapter(categorysList, details);
                        details.orderItemsList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            // The message is anchored on pageLayout and tinted with the primary color, like the
            // other listeners' failure messages.
            Snackbar snackbar = Snackbar.make(details.pageLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
