/*
 * Receives Volley failure callbacks for a ChangeModeActivity request; onErrorResponse has an empty
 * body, so a failed request changes nothing on screen.
 */
package app.activity.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sybevan.bazarex.activities.ChangeModeActivity;

public class ChangeModeErrorListener implements Response.ErrorListener {
    public final ChangeModeActivity activity;
    public ChangeModeErrorListener(ChangeModeActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error){
    }
}
