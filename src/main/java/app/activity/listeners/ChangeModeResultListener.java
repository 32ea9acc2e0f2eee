package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangeModeActivity;

import app.util.NetworkUtils;

public class ChangeModeResultListener implements c.g.a.b.h.c_2<c.g.b.l.q> {
    public final ChangeModeActivity activity;

    public ChangeModeResultListener(ChangeModeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(c.g.a.b.h.h_2<c.g.b.l.q> task)
    {
        // When task.i() is false or task.g() is null, no token request is sent.
        if(!task.i())
        {
            return;
        }
        if(task.g()!=null)
        {
            String token = task.g().b();

                // An empty token or no network means nothing is sent and no message is shown.
                if (token.length() > 0) {
                    if(NetworkUtils.isNetworkAvailable(this.activity)) {
                        ChangeModeActivity.requestToken(this.activity, token);
                    }
            }
        }
    }
}
