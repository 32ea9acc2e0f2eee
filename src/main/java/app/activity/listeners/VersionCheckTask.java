package app.activity.listeners;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

/**
 * The task keeps a strong reference to the activity and uses its layout in onPostExecute, so it
 * must not outlive that activity.
 */
@SuppressLint("StaticFieldLeak")
public class VersionCheckTask extends AsyncTask<String, String, JSONObject> {
    public final MainActivity activity;
    public String latestVersion = null;
    public final String currentVersion;
    public final boolean showUpToDateMessage;

    public VersionCheckTask(MainActivity activity, String currentVersion, boolean showUpToDateMessage) {
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.showUpToDateMessage = showUpToDateMessage;
    }

    /**
     * The returned JSONObject is always empty. The result travels in latestVersion, which stays
     * null if any step here throws.
     */
    @Override
    public JSONObject doInBackground(String... params) {
        // Reads the version shown on the app's Play Store page
        try {
            h.a.a_2 connection = c.g.a.b.c.l.h_2.H("https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&hl=en");
            h.a.f.c_2 httpConnection = (h.a.f.c_2) connection;
            httpConnection.c(30000);
            c.g.a.b.c.l.h_2.t0("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6",
                    "User agent must not be null");
            ((h.a.f.c_2.b_2) httpConnection.a)
                    .f("User-Agent",
                    "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            c.g.a.b.c.l.h_2.t0("http://www.google.com", "Referrer must not be null");
            ((h.a.f.c_2.b_2) httpConnection.a).f("Referer", "http://www.google.com");
            // Takes the text of the eighth element that matches the selector. A page with fewer
            // matches lands in the catch.
            latestVersion = httpConnection.b().N(".hAyfc .htlgb").get(7).K();
        } catch (Exception ignored) {}
        return new JSONObject();
    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Any difference, ignoring case, counts as an update. Versions are not compared
        // numerically.
        if (latestVersion != null && !currentVersion.equalsIgnoreCase(latestVersion)) {
            MainActivity.showUpdateDialog(activity, latestVersion);
        } else if (showUpToDateMessage) {
            Snackbar snackbar = Snackbar.make(activity.dashboardLayout, "No New Version Available", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
