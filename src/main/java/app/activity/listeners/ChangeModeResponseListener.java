/*
 * Handles the text reply of a Volley request made for a ChangeModeActivity by showing the
 * activity's another-user dialog when the reply reports a failure.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.sybevan.bazarex.activities.ChangeModeActivity;

public class ChangeModeResponseListener implements Response.Listener<String> {
    public final ChangeModeActivity activity;
    public ChangeModeResponseListener(ChangeModeActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onResponse(String response){

        if (response != null && response.length() > 0) {
            // contains is case-sensitive and matches anywhere, so a reply such as "login failed"
            // also shows the dialog; every other reply, and a null or empty one, is ignored.
            if(response.contains("failed"))
            {
                ChangeModeActivity.showAnotherUserDialog(this.activity);
            }
        }
    }
}
