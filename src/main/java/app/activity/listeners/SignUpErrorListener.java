package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;

/**
 * Failure callback for the sign-up request. It closes the progress dialog and asks the user to
 * retry.
 */
public class SignUpErrorListener implements c.b.b.p.a_2 {
    public final SignUp signUpActivity;

    public SignUpErrorListener(SignUp signUpActivity) {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public void a(c.b.b.t error) {
        // Dismiss only when showing, so this works whether or not the dialog is still up.
        if (signUpActivity.progressDialog.isShowing()) {
            signUpActivity.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.make(signUpActivity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
