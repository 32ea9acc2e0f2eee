package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;

/**
 * Closes the dialog and shows a generic message. Unlike SignUpErrorListener2, it does not call
 * showCachedStates afterwards.
 */
public class SignUpFailureListener implements c.b.b.p.a_2 {
    public final SignUp signUp;
    public SignUpFailureListener(SignUp signUp) {
        this.signUp = signUp;
    }
    @Override
    public void a(c.b.b.t error)
    {
        if(signUp.progressDialog.isShowing())
        {
            signUp.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.h(signUp.rootLayout, "Something went wrong!", 0);
        View snackbarView = snackbar.c_4;
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.i();

    }
}
