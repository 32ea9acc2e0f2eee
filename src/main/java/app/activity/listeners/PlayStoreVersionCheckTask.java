/*
 * Background task for the splash screen that fetches the app's Play Store page with Jsoup, reads
 * the listed version text, and then on the UI thread either shows the update dialog or lets the
 * splash continue. doInBackground only fills latestVersion, and onPostExecute compares it with
 * currentVersion.
 */
package app.activity.listeners;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sybevan.bazarex.activities.SplashScreen;

import org.json.JSONObject;
import org.jsoup.Jsoup;

@SuppressLint("StaticFieldLeak")
public class PlayStoreVersionCheckTask extends AsyncTask<String, Void, JSONObject> {
    public final SplashScreen screen;
    public final String currentVersion;
    /**
     * Stays null when the fetch or lookup fails, and onPostExecute then treats that like a match
     * and continues.
     */
    public String latestVersion = null;

    public PlayStoreVersionCheckTask(SplashScreen screen, String currentVersion) {
        this.screen = screen;
        this.currentVersion = currentVersion;
    }

    @Override
    public JSONObject doInBackground(String... voids) {
        try {
            // Any failure, such as a timeout after 30 seconds, no network, or fewer than eight
            // matching elements, is swallowed and leaves latestVersion null.
            latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + screen.getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    // the eighth matching element on the store page holds the current version
                    .get().select(".hAyfc .htlgb").get(7).ownText();

        } catch (Exception ignored) {

        }
        // The returned JSONObject is always empty; onPostExecute does not use it and reads
        // latestVersion instead.
        return new JSONObject();
    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        if (latestVersion != null) {
            // Any text difference shows the dialog, not only a newer store version; e.g. 1.2
            // against a store value of 1.10 and 1.3 against 1.2 both differ.
            if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                screen.showUpdateRequiredDialog(latestVersion);
            } else {
                SplashScreen.proceedAfterUpdateFailure(screen);
            }
        } else {
            SplashScreen.proceedAfterUpdateFailure(screen);
        }
    }
}
