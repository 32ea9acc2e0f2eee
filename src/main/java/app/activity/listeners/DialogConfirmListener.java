/*
 * Click handler for a confirm button. It closes the given dialog, then logs the user out through
 * the activity's session; any exception in either step is ignored.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.activities.MainActivity;

public class DialogConfirmListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;

    public DialogConfirmListener(MainActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
            activity.session.logoutUser();
        } catch (Exception e) {
        }
    }
}
