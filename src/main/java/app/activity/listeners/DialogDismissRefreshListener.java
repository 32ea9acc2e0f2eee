package app.activity.listeners;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.activities.MainActivity;

public class DialogDismissRefreshListener implements View.OnClickListener {
    public final MainActivity mainActivity;
    public final Dialog dialog;

    public DialogDismissRefreshListener(MainActivity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Dismiss runs first. If it throws, logoutUser() is skipped, and the exception is swallowed.
            dialog.dismiss();
            mainActivity.session.logoutUser();
        } catch (Exception ignored) {
        }
    }
}
