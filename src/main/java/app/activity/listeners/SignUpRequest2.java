package app.activity.listeners;

import com.sybevan.bazarex.activities.SignUp;

import java.util.HashMap;
import java.util.Map;

public class SignUpRequest2 extends c.b.b.v.h_2 {
    public final SignUp signUp;
    public SignUpRequest2(SignUp signUp, int method, String url, c.b.b.p.b_2 listener, c.b.b.p.a_2 errorListener)
    {
        super(method, url, listener, errorListener);
        this.signUp = signUp;
    }
    @Override
    public Map<String, String> g()
    {
        Map<String, String> params = new HashMap<>();
        return params;
    }
}
