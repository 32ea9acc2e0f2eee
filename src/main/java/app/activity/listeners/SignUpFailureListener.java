/*
 * Volley error listener for sign-up requests that ends the loading state and tells the user the
 * request failed. The VolleyError itself is never read, so timeouts, network loss and server
 * errors all lead to the same dialog dismissal and the same generic message on rootLayout.
 */
package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Closes the dialog and shows a generic message. Unlike SignUpStatesErrorListener, it does not call
 * showCachedStates afterwards.
 */
public class SignUpFailureListener implements Response.ErrorListener {
    public final SignUp signUp;
    public SignUpFailureListener(SignUp signUp) {
        this.signUp = signUp;
    }
    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(signUp.progressDialog.isShowing())
        {
            signUp.progressDialog.dismiss();
        }
        Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.colorPrimary);
        snackbar.show();

    }
}
