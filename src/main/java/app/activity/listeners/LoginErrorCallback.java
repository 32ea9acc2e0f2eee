package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Login;
import com.google.android.material.snackbar.Snackbar;

public class LoginErrorCallback implements c.b.b.p.a_2 {
    public final Login login;

    public LoginErrorCallback(Login login){
        this.login = login;
    }

    @Override
    public void a(c.b.b.t volleyError) {
        if (login.progressDialog.isShowing()){
            login.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.h(login.loginLayout, "Please Try Again !", 0);
        (snackbar.c_4).setBackgroundResource(R.color.colorPrimary);
        snackbar.i();
    }
}
