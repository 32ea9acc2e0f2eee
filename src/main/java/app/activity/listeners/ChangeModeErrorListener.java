package app.activity.listeners;

import com.sybevan.bazarex.activities.ChangeModeActivity;

public class ChangeModeErrorListener implements c.b.b.p.a_2 {
    public final ChangeModeActivity activity;
    public ChangeModeErrorListener(ChangeModeActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Errors are ignored; the screen stays as it is and shows no message.
     */
    @Override
    public void a(c.b.b.t error){
    }
}
