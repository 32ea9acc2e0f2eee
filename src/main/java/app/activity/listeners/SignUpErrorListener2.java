package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;

/**
 * On a request error, closes the dialog and shows a generic message. It then calls
 * showCachedStates, the same call the states reply ends with.
 */
public class SignUpErrorListener2 implements c.b.b.p.a_2 {
    public final SignUp signUp;
    public SignUpErrorListener2(SignUp signUp) {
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
        SignUp.showCachedStates(signUp);
    }
}
