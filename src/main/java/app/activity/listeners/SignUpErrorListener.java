/*
 * Volley error callback for the sign-up request: it dismisses the progress dialog when it is
 * showing, then shows a generic retry snackbar on the sign-up root layout. The error itself is not
 * inspected, so every failure gets the same message.
 */
package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SignUpErrorListener implements Response.ErrorListener {
    public final SignUp signUpActivity;

    public SignUpErrorListener(SignUp signUpActivity) {
        this.signUpActivity = signUpActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (signUpActivity.progressDialog.isShowing()) {
            signUpActivity.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.make(signUpActivity.rootLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
