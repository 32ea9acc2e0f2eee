/*
 * Opens a full-screen zoom dialog for product images when an image is clicked. It copies only
 * entries with productType "0" from the raw image list into a new list, feeds them to a ViewPager
 * adapter, jumps to the clicked position and wires a close icon to dismiss the dialog.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

import app.cart.ProductZoomPagerAdapter;
import app.cart.ImageClickListener;

public class ProductImageZoomer implements ImageClickListener {

	public final ProductDetails details;
	/**
	 * Raw list whose entries are cast to HashMap and read by the productUrl and productType keys;
	 * any other element type throws inside the catch.
	 */
	public final ArrayList imageList;

	public ProductImageZoomer(
			final ProductDetails details,
			final ArrayList imageList) {
		this.details = details;
		this.imageList = imageList;
	}

	@Override
	public void showZoom(final int position) {

		try {
			final ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();

			// Only the URL is copied into each new map, so the adapter receives just productUrl.
			for (int i = 0; i < imageList.size(); i++) {
				final String imageUrl = (String) ((HashMap) imageList
						.get(i)).get("productUrl");
				final String type = (String) ((HashMap) imageList.get(i))
						.get("productType");
				// The type check is case-insensitive and skips null types; entries with any other
				// type are dropped.
				if (type != null && type.equalsIgnoreCase("0")) {
					final HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("productUrl", imageUrl);
					tempList.add(tempMap);
				}
			}

			// If no entry passes the filter, no dialog is shown and the click does nothing.
			if (!tempList.isEmpty()) {
				final Dialog dialog = new Dialog(details,
						R.style.AppTheme_NoActionBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// getWindow can be null, so window styling is skipped then while the dialog is
				// still shown.
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.WHITE));
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				}
				dialog.setContentView(R.layout.list_productimagepagerzoom);
				final ViewPager productImagePager = (ViewPager) dialog
						.findViewById(R.id.pagerZoom);
				final ProductZoomPagerAdapter productImagePagerAdapter = new ProductZoomPagerAdapter(
						details, tempList);
				productImagePager.setAdapter(productImagePagerAdapter);
				// position indexes the filtered list: if the caller counts the full list, with
				// types 1, 0, 0 a position of 1 opens the third original entry.
				productImagePager.setCurrentItem(position);
				final ImageView ivClose = (ImageView) dialog
						.findViewById(R.id.ivClose);
				// The listener captures the dialog so the close icon dismisses this instance.
				ivClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						try {
							dialog.dismiss();
						} catch (final Exception e) {

						}
					}
				});
				dialog.show();
			}
		} catch (final Exception e) {

		}
	}
}
