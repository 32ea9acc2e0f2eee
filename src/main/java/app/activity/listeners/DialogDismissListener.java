/*
 * Click handler for a cancel button that only closes the given dialog and leaves the session
 * untouched. Any exception from dismiss is ignored.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.view.View;

import com.sybevan.bazarex.activities.MainActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;

    public DialogDismissListener(MainActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
