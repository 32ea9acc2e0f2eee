/*
 * Handles the city-list reply during sign-up. It closes the progress dialog, rebuilds
 * SignUp.cities from the Result array of id and name pairs, and shows them in cityList through a
 * LocationAdapter of list type "2", the type that CityOptionClickListener treats as a city pick.
 * Every other outcome shows the same generic Snackbar.
 */
package app.activity.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpCitiesResponseListener implements Response.Listener<String> {
    public final SignUp signUp;

    public SignUpCitiesResponseListener(SignUp signUp) {
        this.signUp = signUp;
    }

    @Override
    public void onResponse(String response) {

        // The dialog is closed before any other step, so it goes away on every path, including an
        // empty or unreadable reply.
        if (signUp.progressDialog.isShowing()) {
            signUp.progressDialog.dismiss();
        }
        // The old city list is emptied and replaced before the reply is checked, so a failed or
        // empty reply leaves no cities from an earlier state.
        signUp.cities.clear();
        signUp.cities = new ArrayList<>();
        if (response != null && response.length() > 0) {
            try {
                JSONObject object = new JSONObject(response);

                // Matched with contains. A missing key or a malformed decode throws and shows the
                // same message as any other failure.
                if (object.getString("Response").contains("Success")) {
                    JSONArray jsonArray = object.getJSONArray("Result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Both values are URL-decoded, so %20 and + each become a space; a decode
                        // failure in any entry aborts the whole loop and shows the message.
                        final String id = URLDecoder.decode(json.getString("id"), "utf-8");
                        final String name = URLDecoder.decode(json.getString("name"), "utf-8");

                        HashMap<String, String> subcatList = new HashMap<>();

                        subcatList.put("id", id);
                        subcatList.put("name", name);

                        signUp.cities.add(subcatList);
                    }

                    // An empty Result is treated as a failure: it shows the message and leaves
                    // cityList's visibility and adapter as they were.
                    if (!signUp.cities.isEmpty()) {
                        signUp.cityList.setVisibility(View.VISIBLE);
                        // LocationAdapter is an inner class of SignUp, so it is built with
                        // signUp.new.
                        RecyclerView.Adapter adapter = signUp.new LocationAdapter(signUp, signUp.cities, "2");
                        signUp.cityList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } else {
                    if (object.getString("Response").contains("Empty")) {

                    }
                    // Any Response value lacking Success reaches this message.
                    Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } catch (Exception e) {
                Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        } else {
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
}
