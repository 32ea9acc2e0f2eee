/*
 * Wraps one private SharedPreferences file and a single long-lived Editor. Each setter here
 * commits at once, while some callers also write through the public editor and commit themselves.
 * Each getter falls back to a fixed default when its key is absent.
 */
package app.activity.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The app's one session store: who is signed in, the mode, the PIN, the cart count and the
 * sections kept for showing again.
 */
public class SessionManager {
    public static final String PREF_NAME = "SybeVan";
    /**
     * The cart count is kept as a string under this key, and getCartCount reads "0" when the key
     * is absent.
     */
    public static final String KEY_CART_COUNT = "countarray";

    public SharedPreferences preferences;
    /**
     * Shared by every caller of this instance, so puts left uncommitted by one caller are written
     * by the next commit from any caller.
     */
    public SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("IsLoggedIn", false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put("login", preferences.getString("login", null));
        return user;
    }

    public String getUserType() {
        // An absent mode reads as CUSTOMER. HomeAddToCartListener compares this value with VENDOR.
        return preferences.getString("MODE", "CUSTOMER");
    }

    public String getCartCount() {
        return preferences.getString(KEY_CART_COUNT, "0");
    }

    public void setCartCount(String count) {
        editor.putString(KEY_CART_COUNT, count);
        editor.commit();
    }

    public String getPin() {
        // An absent PIN reads as "0".
        return preferences.getString("pin", "0");
    }

    public void savePin(String pin) {
        editor.putString("pin", pin);
        editor.commit();
    }

    public void saveStates(String states) {
        editor.putString("state", states);
        editor.commit();
    }

    public HashMap<String, String> getWalletDetails() {
        HashMap<String, String> wallet = new HashMap<>();
        wallet.put("credits1", preferences.getString("credits1", null));
        wallet.put("credits2", preferences.getString("credits2", null));
        return wallet;
    }

    public void logoutUser() {
        // clear removes every key in the file, including the PIN, the cached states and the cart
        // count, not only the login data.
        editor.clear();
        editor.commit();
    }
}
