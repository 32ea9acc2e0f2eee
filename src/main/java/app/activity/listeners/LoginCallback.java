/*
 * Completion handler for a Firebase instance-ID task; it writes the returned token into the Login
 * activity's fcmToken field and changes no other state.
 */
package app.activity.listeners;

import com.sybevan.bazarex.activities.Login;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

public class LoginCallback implements OnCompleteListener<InstanceIdResult> {
    public final Login login;

    public LoginCallback(Login login) {
        this.login = login;
    }

    /**
     * login.fcmToken keeps its previous value unless isSuccessful() is true and getResult() is
     * non-null.
     */
    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            return;
        }
        if (task.getResult() != null){
            // getResult is called a second time here and returns the same result that was checked
            // on the line above.
            login.fcmToken = task.getResult().getToken();
        }
    }
}
