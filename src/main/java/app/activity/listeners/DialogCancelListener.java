/*
 * When the dialog is cancelled, this dismisses the stored dialog; the parameter shadows the field,
 * so this.dialog names the one passed at construction. Exceptions from dismiss are ignored.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import com.sybevan.bazarex.activities.MainActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity mainActivity;
    public final Dialog dialog;

    public DialogCancelListener(MainActivity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            this.dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
