package app.activity.listeners;

import com.sybevan.bazarex.activities.SetPIN;

import java.util.HashMap;
import java.util.Map;

public class SetPinRequest extends c.b.b.v.h_2 {
    public final SetPIN pinActivity;
    public final String pin;

    public SetPinRequest(SetPIN pinActivity, int method, String url, c.b.b.p.b_2 responseListener, c.b.b.p.a_2 errorListener, String pin) {
        super(method, url, responseListener, errorListener);
        this.pinActivity = pinActivity;
        this.pin = pin;
    }

    /**
     * The map is built fresh on each call. retailerId is read from the activity at that moment,
     * not when the request is constructed.
     */
    @Override
    public Map<String, String> g() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("id", pinActivity.retailerId);
        hashMap.put("pin", pin);
        return hashMap;
    }
}
