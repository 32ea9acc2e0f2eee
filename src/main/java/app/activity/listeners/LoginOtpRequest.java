package app.activity.listeners;

import com.sybevan.bazarex.activities.Login;

import java.util.HashMap;
import java.util.Map;

public class LoginOtpRequest extends c.b.b.v.h_2 {
    public final Login login;
    public final String mobile;
    public final String token;

    public LoginOtpRequest(Login login, int i, String str, c.b.b.p.b_2 responseListener, c.b.b.p.a_2 errorListener, String mobile, String token) {
        super(i, str, responseListener, errorListener);
        this.login = login;
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public Map<String, String> g() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("token", token);
        return hashMap;
    }
}
