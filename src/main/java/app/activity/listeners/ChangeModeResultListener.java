/*
 * Receives the Firebase instance-ID task for a ChangeModeActivity and passes a non-empty token on
 * to ChangeModeActivity.requestToken, but only while a network is available at that moment. The
 * activity reference is kept so it can serve both as the context for the network check and as the
 * target of the token request.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import app.util.NetworkUtils;

public class ChangeModeResultListener implements OnCompleteListener<InstanceIdResult> {
    public final ChangeModeActivity activity;

    public ChangeModeResultListener(ChangeModeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onComplete(Task<InstanceIdResult> task)
    {
        // When isSuccessful() is false or getResult() is null, no token request is sent.
        if(!task.isSuccessful())
        {
            return;
        }
        if(task.getResult()!=null)
        {
            String token = task.getResult().getToken();

                // An empty token or no network at callback time also drops the token silently;
                // nothing here retries or tells the user.
                if (token.length() > 0) {
                    if(NetworkUtils.isNetworkAvailable(this.activity)) {
                        ChangeModeActivity.requestToken(this.activity, token);
                    }
            }
        }
    }
}
