/*
 * Global-layout callback for one cart row that, on each layout change, checks whether the soft
 * keyboard is hidden and, if so and the adapter is not in select-all mode, resets that row's
 * quantity field to the hint text.
 */
package app.activity.listeners;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.sybevan.bazarex.activities.Cart;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Cart.CartAdapter adapter;
    public final Cart.CartAdapter.CartViewHolder holder;
    public final String hintText;
    public KeyboardVisibilityListener(Cart.CartAdapter adapter, Cart.CartAdapter.CartViewHolder holder, String hintText) {
        this.adapter = adapter; this.holder = holder; this.hintText = hintText;
    }
    @Override
    public void onGlobalLayout()
    {
        Rect r = new Rect();
        adapter.cart.layoutPage.getWindowVisibleDisplayFrame(r);
        int screenHeight = adapter.cart.layoutPage.getRootView().getHeight();

        // Keyboard height is the root view's height minus the visible frame's bottom; e.g. a
        // screen of 2000 with bottom 1900 gives 100, below the threshold of 300, so the field is
        // reset.
        int keypadHeight = screenHeight - r.bottom;

        // keyboard is considered hidden when it takes less than 15% of the screen
        if (keypadHeight < screenHeight * 0.15) {
            if(!adapter.selectAll) {
                holder.etQty.setText(hintText);
            }
        }
    }
}
