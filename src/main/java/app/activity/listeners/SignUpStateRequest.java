package app.activity.listeners;

import com.sybevan.bazarex.activities.SignUp;

import java.util.HashMap;
import java.util.Map;

public class SignUpStateRequest extends c.b.b.v.h_2 {
    public final SignUp signUpActivity;

    public SignUpStateRequest(SignUp signUpActivity, int method, String url, c.b.b.p.b_2 responseListener, c.b.b.p.a_2 errorListener) {
        super(method, url, responseListener, errorListener);
        this.signUpActivity = signUpActivity;
    }

    /**
     * stateId is read from the activity each time the map is built, so it carries the current
     * value.
     */
    @Override
    public Map<String, String> g() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("state_id", signUpActivity.stateId);
        return hashMap;
    }
}
