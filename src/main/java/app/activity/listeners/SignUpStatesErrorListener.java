/*
 * Handles the transport-error path of the SignUp states request. Unlike
 * SignUpStatesResponseListener, it clears neither signUp.states nor the stored state key, so
 * whatever list was already there stays in place.
 */
package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On a request error, closes the dialog and shows a generic message. It then calls
 * showCachedStates, the same call the states reply ends with.
 */
public class SignUpStatesErrorListener implements Response.ErrorListener {
    public final SignUp signUp;
    public SignUpStatesErrorListener(SignUp signUp) {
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
        // Called last, after the snackbar, so the fallback list appears whatever the error was.
        SignUp.showCachedStates(signUp);
    }
}
