/*
 * Click handler that closes the given dialog and then logs the user out through the
 * ChangeModeActivity session.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.activities.ChangeModeActivity;

public class DialogDismissClickListener implements View.OnClickListener {
    public final ChangeModeActivity activity;
    public final Dialog dialog;

    public DialogDismissClickListener(ChangeModeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The order matters: if dismiss throws, logoutUser is skipped, and any exception is
        // swallowed without a message.
        try {
            dialog.dismiss();
            activity.session.logoutUser();
        } catch (Exception ignored) {
        }
    }
}
