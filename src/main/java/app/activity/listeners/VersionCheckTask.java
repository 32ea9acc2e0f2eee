/*
 * Checks for a newer release by reading the version text from the app's Play Store page in the
 * background. Then, on the UI thread, it either shows the update-required dialog or, when asked, a
 * snackbar. The scraped value passes between the two phases through latestVersion rather than
 * through the returned object.
 */
package app.activity.listeners;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;
import org.jsoup.Jsoup;

@SuppressLint("StaticFieldLeak")
public class VersionCheckTask extends AsyncTask<String, String, JSONObject> {
    public final MainActivity activity;
    /**
     * Stays null when the page fetch or lookup fails; onPostExecute treats null as not having been
     * able to check.
     */
    public String latestVersion = null;
    public final String currentVersion;
    public final boolean showUpToDateMessage;

    public VersionCheckTask(MainActivity activity, String currentVersion, boolean showUpToDateMessage) {
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.showUpToDateMessage = showUpToDateMessage;
    }

    @Override
    public JSONObject doInBackground(String... params) {
        // Reads the version shown on the app's Play Store page
        try {
            // Any failure is swallowed, leaving latestVersion null: a network error, the 30-second
            // timeout, or fewer matches than the index needs.
            latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get().select(".hAyfc .htlgb").get(7).ownText();
        } catch (Exception ignored) {}
        return new JSONObject();
    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Any case-insensitive difference counts as an update, for example a current "1.2" against
        // a scraped "1.3".
        if (latestVersion != null && !currentVersion.equalsIgnoreCase(latestVersion)) {
            MainActivity.showUpdateRequiredDialog(activity, latestVersion);
        } else if (showUpToDateMessage) {
            Snackbar snackbar = Snackbar.make(activity.dashboardLayout, latestVersion == null ? "Something went wrong!" : "No New Version Available", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
