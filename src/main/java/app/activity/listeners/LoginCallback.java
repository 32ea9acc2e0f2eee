package app.activity.listeners;

import com.sybevan.bazarex.activities.Login;

public class LoginCallback implements c.g.a.b.h.c_2<c.g.b.l.q> {
    public final Login login;

    public LoginCallback(Login login) {
        this.login = login;
    }

    /**
     * login.fcmToken keeps its previous value unless i() is true and g() is non-null.
     */
    @Override
    public void a(c.g.a.b.h.h_2<c.g.b.l.q> task) {
        if (!task.i()) {
            return;
        }
        if (task.g() != null){
            login.fcmToken = task.g().b();
        }
    }
}
