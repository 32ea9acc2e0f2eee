/*
 * Closes the given dialog and opens the phone dialer prefilled with the contact number from string
 * resources. ACTION_DIAL only fills in the number and leaves placing the call to the user. Any
 * failure, such as no dialer app being available, is ignored.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.MainActivity;

public class DialCallListener implements View.OnClickListener {
    public final MainActivity mainActivity;
    public final Dialog dialog;

    public DialCallListener(MainActivity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mainActivity.getString(R.string.contact_number)));
            mainActivity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
