/*
 * Parses the states reply for SignUp. The Response text of the JSON object decides the path, and
 * its Result array holds objects with URL-encoded id and name. Each entry becomes a two-key map
 * appended to signUp.states. A non-empty list is then serialized with Gson and stored under the
 * session's state key through saveStates. Failures show one generic snackbar, and
 * SignUpStatesErrorListener covers transport errors with the same final call.
 */
package app.activity.listeners;

import android.view.View;

import com.sybevan.bazarex.R;
import com.sybevan.bazarex.activities.SignUp;
import com.google.android.material.snackbar.Snackbar;
import com.android.volley.Response;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rebuilds signUp.states from the reply and caches it in the session. It always ends by calling
 * showCachedStates, even after a bad or empty reply.
 */
public class SignUpStatesResponseListener implements Response.Listener<String> {
    public final SignUp signUp;
    public SignUpStatesResponseListener(SignUp signUp) {
        this.signUp = signUp;
    }
    @Override
    public void onResponse(String response)
    {

        // Dismissed before anything can throw, so the dialog closes on every path.
        if(signUp.progressDialog.isShowing())
        {
            signUp.progressDialog.dismiss();
        }
        // Cleared before parsing, so entries from an earlier reply never mix with these.
        signUp.states.clear();
        if (response != null && response.length() > 0) {
            try {
                JSONObject object = new JSONObject(response);

                // Matched with contains, so any Response text holding Success counts. A missing
                // key throws, is swallowed, and no message is shown.
                if (object.getString("Response").contains("Success")) {
                    // A missing or non-array Result throws into the swallowed catch after states
                    // was already cleared. The list then stays empty and no snackbar is shown.
                    JSONArray jsonArray = object.getJSONArray("Result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // A malformed escape makes decode throw, which stops the loop with a
                        // partial list and saves nothing.
                        final String id = URLDecoder.decode(json.getString("id"), "utf-8");
                        final String name = URLDecoder.decode(json.getString("name"), "utf-8");

                        // A fresh map for each entry, so the list items never share one map.
                        HashMap<String, String> subcatList = new HashMap<>();

                        subcatList.put("id", id);
                        subcatList.put("name", name);

                        signUp.states.add(subcatList);
                    }
                    if(!signUp.states.isEmpty())
                    {
                        // The stored state key is reset before the new list is saved.
                        signUp.session.editor.putString("state","");
                        signUp.session.editor.commit();
                        Gson gson = new Gson();
                        // Copied into a plain ArrayList before serializing, so Gson writes a JSON
                        // array of objects with id and name keys.
                        String json = gson.toJson(new ArrayList<>(signUp.states));

                        // saveStates commits at once, writing the new JSON over the empty string
                        // that was just stored.
                        signUp.session.saveStates(json);
                    }
                    else
                    {
                        // Reached when Result is an empty array. The key is left holding an empty
                        // string and nothing new is saved.
                        signUp.session.editor.putString("state","");
                        signUp.session.editor.commit();
                        Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
                else
                {
                    // An Empty reply also clears the stored state key. Any other failure leaves it
                    // untouched.
                    if(object.getString("Response").contains("Empty"))
                    {
                        signUp.session.editor.putString("state","");
                        signUp.session.editor.commit();
                    }
                    Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } catch (Exception ignored) {
            }
        }
        else
        {
            // A null or empty reply leaves the stored state key untouched, so an earlier cached
            // list survives it.
            Snackbar snackbar = Snackbar.make(signUp.rootLayout, "Something went wrong!", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
        // Runs on every path, including after a swallowed exception.
        SignUp.showCachedStates(signUp);
    }
}
