/*
 * Runs the launch screen: on start it writes MODE=CUSTOMER into the session, checks the Play store
 * for an update, and then routes onward after a delay. On Lollipop and newer it uses the Play Core
 * in-app update API and forces an immediate update flow under request code 123. Older devices run
 * PlayStoreVersionCheckTask instead. Mode 1 of checkForUpdate creates the update manager and mode
 * 2 reuses it on later resumes to finish or restart an update. When there is no network, a retry
 * dialog replaces the check.
 */
package com.sybevan.bazarex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.listeners.PlayStoreVersionCheckTask;
import app.activity.session.SessionManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

import com.sybevan.bazarex.R;
import com.google.android.material.snackbar.Snackbar;

import app.util.NetworkUtils;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity {
    public SessionManager session;

    public LinearLayout rootLayout;
    /**
     * This stays null until the first mode-1 check runs on Lollipop or newer with a network; once
     * it is set, onResume picks mode 2.
     */
    public AppUpdateManager updateManager;
    /**
     * The dialog is kept in a field so onResume, onDestroy and its own Retry button can dismiss
     * it.
     */
    public Dialog noNetworkDialog;

    /**
     * Code 123 matches the update flow request. A cancelled or failed update shows "Update
     * Required" and the update dialog with version "0", which gives the message without a version
     * number. Any other outcome, including an unrelated request code, routes onward.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode != RESULT_OK) {
            Snackbar snackbar = Snackbar.make(rootLayout, "Update Required", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();

            showUpdateRequiredDialog("0");
        }
        else{
            openNextScreen();
        }
    }

    /**
     * finishAffinity closes every activity in this task, not just the splash.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityCompat.finishAffinity(SplashScreen.this);
    }


    /**
     * commit writes MODE synchronously before the first update check; that check, in mode 1, sets
     * updateManager, so the resume that follows uses mode 2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        session = new SessionManager(SplashScreen.this);
        session.editor.putString("MODE", "CUSTOMER");
        session.editor.commit();

        rootLayout = (LinearLayout)findViewById(R.id.lay);

        checkForUpdate(1);
    }

    /**
     * A stale no-network dialog is dismissed first, so a new check that fails can show a fresh
     * one.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                noNetworkDialog.dismiss();
            }

            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            if(updateManager!=null) {
                checkForUpdate(2);
            }
            else{
                checkForUpdate(1);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * checks for update in Google play store
     */
    public final void checkForUpdate(int checkUpdateFor) {
        try{
            if(NetworkUtils.isNetworkAvailable(SplashScreen.this)) {
                String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    if(checkUpdateFor==1) {
                        // Creates instance of the manager.
                        updateManager = AppUpdateManagerFactory.create(getApplicationContext());

                        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();

                        // The listeners run on the main thread because they start activities and
                        // show dialogs.
                        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo result) {
                                AppUpdateInfo appUpdateInfo = result;
                                // 2: an update is available
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                    try{
                                        // 1: immediate update
                                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashScreen.this, 123);
                                        // Return skips routing here; onActivityResult takes over
                                        // once the update flow ends.
                                        return;
                                    }
                                    catch(Exception ex){
                                    }
                                }
                                // Reached when no update is available or when starting the flow
                                // threw.
                                proceedAfterUpdateFailure(SplashScreen.this);
                            }
                        });

                        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                proceedAfterUpdateFailure(SplashScreen.this);
                            }
                        });
                    }
                    else if(checkUpdateFor==2) {
                        // Mode 2 reuses the manager that mode 1 stored in the field.
                        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
                        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo result) {
                                AppUpdateInfo appUpdateInfo = result;
                                AppUpdateInfo updateInfo = appUpdateInfo;
                                // 11: the update has been downloaded
                                if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    try{
                                        // After completeUpdate the code still falls through to the
                                        // availability check below; it does not return.
                                        updateManager.completeUpdate();
                                    }
                                    catch(Exception ex){
                                        proceedAfterUpdateFailure(SplashScreen.this);
                                    }
                                }

                                int availability = updateInfo.updateAvailability();
                                // 3: an update is already in progress, 2: an update is available
                                if (availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS || availability == UpdateAvailability.UPDATE_AVAILABLE) {
                                    try{
                                        // Starting the immediate flow again brings the user back
                                        // into an update that was already running.
                                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashScreen.this, 123);
                                        return;
                                    }
                                    catch(Exception ex){
                                    }
                                }
                                proceedAfterUpdateFailure(SplashScreen.this);
                            }
                        });

                        appUpdateInfoTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                proceedAfterUpdateFailure(SplashScreen.this);
                            }
                        });

                    }
                    else{
                        openNextScreen();
                    }

                }
                else{
                    try{
                        // The task gets the installed versionName; if creating or starting it
                        // throws, the app routes onward.
                        PlayStoreVersionCheckTask task = new PlayStoreVersionCheckTask(SplashScreen.this, currentVersion);
                        task.execute();
                    }
                    catch(Exception ex){
                        openNextScreen();
                    }
                }
            }
            else {
                showNoNetworkDialog();
            }
        }
        catch(Exception ex){
            openNextScreen();
        }
    }

    /**
     * This static entry point lets the update callbacks and the dialog buttons route onward
     * through one call.
     */
    public static void proceedAfterUpdateFailure(SplashScreen screen) {
        screen.openNextScreen();
    }

    /**
     * The no-network dialog is dismissed so it does not outlive the activity window; any error
     * here is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                noNetworkDialog.dismiss();
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * opens next screen of this app
     */
    public final void openNextScreen() {
        // Routing waits 2000 ms on the main thread. A logged-in user with a stored PIN other than
        // "0" or empty goes to MainActivity, a logged-in user without one goes to SetPIN, and
        // everyone else goes to Login. Each call posts its own delayed task; only the first one
        // routes, since finish (or Back) has marked the splash as finishing by the next.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) return;
                if(session.isLoggedIn()){
                    Intent i=null;
                    if (!session.getPin().equals("0")&&!session.getPin().equals("")) {
                        i = new Intent(SplashScreen.this, MainActivity.class);
                    }
                    else{
                        i = new Intent(SplashScreen.this, SetPIN.class);
                    }
                    startActivity(i);
                    finish();
                }
                else{
                    Intent i = new Intent(SplashScreen.this, Login.class);
                    startActivity(i);
                    finish();
                }

            }

        }, 2000);
    }

    /**
     * Shows a non-cancelable prompt. Update opens the Play store page for this package and Cancel
     * routes onward. A version of "0" drops the version from the text. Any other version is placed
     * between the two message strings; for example, "3.2" gives message + " 3.2 " + message1.
     */
    public void showUpdateRequiredDialog(String version) {
        try {
            final Dialog dialog = new Dialog(SplashScreen.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView title = (TextView) dialog.findViewById(R.id.tv1);
            title.setText(getString(R.string.youAreNotUpdatedTitle));

            TextView message = (TextView) dialog.findViewById(R.id.tv2);
            String messageText=getResources().getString(R.string.youAreNotUpdatedMessage)+" "+version+" "+getResources().getString(R.string.youAreNotUpdatedMessage1);
            message.setText(version.equalsIgnoreCase("0")?getResources().getString(R.string.youAreNotUpdatedMessage)
                    +" "+getResources().getString(R.string.youAreNotUpdatedMessage1):messageText);
            TextView yesButton = (TextView) dialog.findViewById(R.id.tv3);
            yesButton.setText(R.string.update);
            TextView noButton = (TextView) dialog.findViewById(R.id.tv4);
            noButton.setText(R.string.cancel);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                        // The market scheme needs a store app to handle it; if none can,
                        // startActivity throws and the catch swallows it, leaving the dialog
                        // dismissed.
                        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(j);
                    }
                    catch(Exception ex){
                    }
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        dialog.dismiss();
                        proceedAfterUpdateFailure(SplashScreen.this);
                    }
                    catch(Exception ex){
                    }
                }
            });
            dialog.show();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Builds a non-cancelable dialog that offers only Retry, because the second button is hidden.
     * Retry closes the dialog only when the network is back; until then, taps do nothing.
     */
    public final void showNoNetworkDialog() {
        try{
            noNetworkDialog = new Dialog(SplashScreen.this);
            noNetworkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noNetworkDialog.setContentView(R.layout.message);
            noNetworkDialog.setCancelable(false);
            noNetworkDialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) noNetworkDialog.findViewById(R.id.tv1);
            tvTitle.setText(getString(R.string.nonet1));
            TextView tvDescription = (TextView) noNetworkDialog.findViewById(R.id.tv2);
            tvDescription.setText(getString(R.string.nonet2));

            TextView tvYes = (TextView) noNetworkDialog.findViewById(R.id.tv3);
            tvYes.setText(R.string.retry);
            TextView tvNo = (TextView) noNetworkDialog.findViewById(R.id.tv4);
            tvNo.setText(R.string.cancel);
            tvNo.setVisibility(View.GONE);

            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(NetworkUtils.isNetworkAvailable(SplashScreen.this)) {
                            noNetworkDialog.dismiss();
                            // Retry runs mode 1 again, which creates a new update manager.
                            checkForUpdate(1);
                        }
                    }
                    catch(Exception ex){
                    }
                }
            });

            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        noNetworkDialog.dismiss();
                        openNextScreen();
                    }
                    catch(Exception ex){
                    }
                }
            });

            noNetworkDialog.show();
        }
        catch(Exception ex)
        {
        }
    }
}
