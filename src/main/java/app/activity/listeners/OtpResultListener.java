/*
 * Stores the Firebase instance-ID token on the OTP_Verification screen once the token task
 * completes, by writing it to the public firebaseToken field.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.OTP_Verification;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

/**
 * When task.isSuccessful() is false or task.getResult() is null, firebaseToken keeps its earlier value.
 */
public class OtpResultListener implements OnCompleteListener<InstanceIdResult> {
    public final OTP_Verification verification;
    public OtpResultListener(OTP_Verification verification) {
        this.verification = verification;
    }
    @Override
    public void onComplete(Task<InstanceIdResult> task)
    {
        if(!task.isSuccessful())
        {
            return;
        }
        if(task.getResult()!=null)
        {
            // No length check is made, unlike ChangeModeResultListener, so an empty token is
            // stored as it is.
            verification.firebaseToken = task.getResult().getToken();
        }
    }
}
