/*
 * Click handler for a ChangeModeActivity dialog that dismisses the dialog, starts MainActivity,
 * finishes the current activity and applies the slide animation pair.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.ChangeModeActivity;
import com.sybevan.bazarex.activities.MainActivity;

public class DismissAndOpenMainClickListener implements View.OnClickListener {
    public final ChangeModeActivity activity;
    public final Dialog dialog;

    public DismissAndOpenMainClickListener(ChangeModeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            // overridePendingTransition comes right after startActivity and finish so the slide
            // pair applies to this switch; an exception at any step stops the remaining steps
            // silently.
            activity.overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
        } catch (Exception ignored) {
        }
    }
}
