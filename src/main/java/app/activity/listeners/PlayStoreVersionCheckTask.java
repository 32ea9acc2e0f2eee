package app.activity.listeners;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sybevan.bazarex.activities.SplashScreen;

import org.json.JSONObject;

/**
 * Reads the version listed on the app's store page. Any difference from currentVersion, older or
 * newer, asks for an update.
 */
@SuppressLint("StaticFieldLeak")
public class PlayStoreVersionCheckTask extends AsyncTask<String, Void, JSONObject> {
    public final SplashScreen screen;
    public final String currentVersion;
    public String latestVersion = null;

    public PlayStoreVersionCheckTask(SplashScreen screen, String currentVersion) {
        this.screen = screen;
        this.currentVersion = currentVersion;
    }

    @Override
    public JSONObject doInBackground(String... voids) {
        try {
            h.a.a_2 con = c.g.a.b.c.l.h_2.H("https://play.google.com/store/apps/details?id=" + screen.getPackageName() + "&hl=en");
            h.a.f.c_2 httpConnection = (h.a.f.c_2) con;
            httpConnection.c(30000);
            c.g.a.b.c.l.h_2.t0("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6",
                    "User agent must not be null");
            ((h.a.f.c_2.b_2) httpConnection.a).f("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            c.g.a.b.c.l.h_2.t0("http://www.google.com", "Referrer must not be null");
            ((h.a.f.c_2.b_2) httpConnection.a).f("Referer", "http://www.google.com");

            // the eighth matching element on the store page holds the current version
            latestVersion = httpConnection.b().N(".hAyfc .htlgb").get(7).K();

        } catch (Exception ignored) {

        }
        // The returned object is always empty; the result travels through latestVersion instead.
        return new JSONObject();
    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Any scrape failure leaves latestVersion null and proceeds as though the versions
        // matched.
        if (latestVersion != null) {
            // This is a plain string comparison, so 1.10 against 1.1.0 counts as different.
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
