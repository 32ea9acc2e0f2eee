package app.activity.listeners;

import com.sybevan.bazarex.activities.OTP_Verification;

/**
 * When task.i() is false or task.g() is null, firebaseToken keeps its earlier value.
 */
public class OtpResultListener implements c.g.a.b.h.c_2<c.g.b.l.q> {
    public final OTP_Verification verification;
    public OtpResultListener(OTP_Verification verification) {
        this.verification = verification;
    }
    @Override
    public void a(c.g.a.b.h.h_2<c.g.b.l.q> task)
    {
        if(!task.i())
        {
            return;
        }
        if(task.g()!=null)
        {
            verification.firebaseToken = task.g().b();
        }
    }
}
