/*
 * Handles a failed login OTP request. It closes the progress dialog if it is still showing, then
 * shows a "Please Try Again !" snackbar, coloured with colorPrimary, on the login layout.
 */
package app.activity.listeners;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.Login;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoginErrorCallback implements Response.ErrorListener {
    public final Login login;

    public LoginErrorCallback(Login login){
        this.login = login;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (login.progressDialog.isShowing()){
            login.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.make(login.loginLayout, "Please Try Again !", Snackbar.LENGTH_LONG);
        (snackbar.getView()).setBackgroundResource(R.color.colorPrimary);
        snackbar.show();
    }
}
