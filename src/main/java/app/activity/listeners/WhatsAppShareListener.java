/*
 * Closes the dialog first. If WhatsApp is installed, it opens a WhatsApp chat with a fixed number;
 * otherwise it shows a snackbar and opens WhatsApp's store listing. Any exception is ignored,
 * including no app being able to open the store link.
 */
package app.activity.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import java.net.URLEncoder;

public class WhatsAppShareListener implements View.OnClickListener {
    public final MainActivity mainActivity;
    public final Dialog dialog;

    public WhatsAppShareListener(MainActivity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            String text = "";
            if (MainActivity.isWhatsappInstalled(mainActivity)) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The message text is URL-encoded as UTF-8 so that spaces and symbols survive
                // inside the query string.
                String url = "https://api.whatsapp.com/send?phone=" + "+910000000000" + "&text=" + URLEncoder.encode(text, "UTF-8");
                // Setting the package sends the link straight to WhatsApp rather than offering a
                // browser.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setData(Uri.parse(url));
                mainActivity.startActivity(sendIntent);
            } else {
                final Uri marketUri = Uri.parse("market://details?id=com.whatsapp");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                Snackbar snackbar = Snackbar.make(mainActivity.dashboardLayout, "WhatsApp not Installed", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
                // The snackbar is shown on the dashboard before the store opens.
                mainActivity.startActivity(myAppLinkToMarket);
            }

        } catch (Exception ignored) {
        }
    }
}
