/*
 * Stand-in for the shop's backend (not the shop's own server): accounts. Login with an OTP that is
 * logged instead of sent by SMS, PINs, sign-up with states and cities, the device token per user,
 * the block and version checks, contact messages and notifications.
 */
package bazarex.backend;

import static bazarex.backend.Backend.obj;
import static bazarex.backend.Backend.row;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Accounts {
    private final Backend b;
    private final SecureRandom random = new SecureRandom();

    Accounts(Backend b) { this.b = b; }

    void register(Map<String, Backend.Endpoint> r) {
        r.put("login", this::login);
        r.put("otp", this::otp);
        r.put("forgotpin", this::forgotPin);
        r.put("pin", this::pin);
        r.put("signup", this::signUp);
        r.put("state", p -> places(b.store.states));
        r.put("city", this::cities);
        r.put("token", this::token);
        r.put("block", this::block);
        r.put("versionupdate", this::version);
        r.put("contact", this::contact);
        r.put("notifications", this::notifications);
    }

    static Map<String, Object> status(String text) { return obj("Response", text); }

    private String param(Map<String, String> p, String key) { return p.getOrDefault(key, "").trim(); }

    /** mobile, token: issues a new 5-digit OTP for a registered, unblocked mobile and logs it. */
    private Object login(Map<String, String> p) {
        Store.User u = b.store.byMobile(p.get("mobile"));
        if (u == null) return status("Not Registered");
        if (u.blocked) return status("User blocked");
        u.otp = String.valueOf(10000 + random.nextInt(90000));
        b.store.issuedOtps.put(u.mobile, u.otp);
        b.log("OTP " + u.otp + " for " + u.mobile);
        return status("Success");
    }

    /** mobile, otp, token: checks the OTP once and answers the retailer; keeps a non-empty token. */
    private Object otp(Map<String, String> p) {
        Store.User u = b.store.byMobile(p.get("mobile"));
        if (u == null || u.otp == null || !u.otp.equals(param(p, "otp"))) return status("Incorrect OTP");
        if (u.blocked) return status("User blocked");
        u.otp = null;
        if (!param(p, "token").isEmpty()) u.token = param(p, "token");
        return obj("Response", "Success", "Result", List.of(row("retailer_id", u.id, "retailer_name", u.company,
                "retailer_mob", u.mobile, "retailer_person", u.person, "retailer_email", u.email,
                "android_user_pin", u.pin, "countarray", u.cart.size(), "is_branch", u.is_branch)));
    }

    /** mobile, otp: checks the OTP sent by url_login and clears the PIN, which SetPIN sets anew. */
    private Object forgotPin(Map<String, String> p) {
        Store.User u = b.store.byMobile(p.get("mobile"));
        if (u == null || u.otp == null || !u.otp.equals(param(p, "otp"))) return status("Failed");
        u.otp = null;
        u.pin = "0";
        return status("Success");
    }

    /** id, pin: sets the retailer's 4-digit PIN. */
    private Object pin(Map<String, String> p) {
        Store.User u = b.store.user(p.get("id"));
        if (u == null || !param(p, "pin").matches("\\d{4}")) return status("Failed");
        u.pin = param(p, "pin");
        return status("Success");
    }

    /** ret_company_name, contact_person_name, email, mobile, landline, gstin, address, state, city, pincode. */
    private Object signUp(Map<String, String> p) {
        String mobile = param(p, "mobile");
        if (mobile.isEmpty() || param(p, "ret_company_name").isEmpty()) return status("Failed");
        if (b.store.byMobile(mobile) != null) return status("User Exist");
        Store.User u = new Store.User();
        int last = 0;
        for (Store.User other : b.store.users) last = Math.max(last, Integer.parseInt(other.id));
        u.id = String.valueOf(last + 1);
        u.mobile = mobile;
        u.company = param(p, "ret_company_name");
        u.person = param(p, "contact_person_name");
        u.email = param(p, "email");
        u.landline = param(p, "landline");
        u.gstin = param(p, "gstin");
        u.address = param(p, "address");
        u.state = param(p, "state");
        u.city = param(p, "city");
        u.pincode = param(p, "pincode");
        b.store.users.add(u);
        b.log("registered retailer " + u.id + " with mobile " + mobile);
        return status("Success");
    }

    private Object places(List<Store.Place> places) {
        List<Object> rows = new ArrayList<>();
        for (Store.Place place : places) rows.add(row("id", place.id, "name", place.name));
        return rows.isEmpty() ? status("Empty") : obj("Response", "Success", "Result", rows);
    }

    /** state_id: the state's cities. */
    private Object cities(Map<String, String> p) {
        for (Store.Place state : b.store.states) if (state.id.equals(p.get("state_id"))) return places(state.cities);
        return status("Empty");
    }

    /** vendor_id, keyword (the device token): "failed" when another device registered the account last. */
    private Object token(Map<String, String> p) {
        Store.User u = b.store.user(p.get("vendor_id"));
        String token = param(p, "keyword");
        if (u == null) return status("Not Registered");
        if (!u.token.isEmpty() && !token.isEmpty() && !u.token.equals(token)) return status("failed");
        if (!token.isEmpty()) u.token = token;
        return status("Success");
    }

    /** vendor_id: whether the retailer is blocked. */
    private Object block(Map<String, String> p) {
        Store.User u = b.store.user(p.get("vendor_id"));
        return status(u == null ? "Not Registered" : u.blocked ? "User blocked" : "Active");
    }

    /** vendor_id, current_version: records the app version the retailer runs. */
    private Object version(Map<String, String> p) {
        Store.User u = b.store.user(p.get("vendor_id"));
        if (u == null) return status("Failed");
        u.version = param(p, "current_version");
        return status("Success");
    }

    /** first_name, last_name, email, mobile, house_name, street_name, city, pincode, district, state, comment. */
    private Object contact(Map<String, String> p) {
        if (param(p, "first_name").isEmpty() || param(p, "comment").isEmpty()) return status("Failed");
        b.store.contacts.add(p);
        b.log("contact message from " + param(p, "first_name") + ": " + param(p, "comment"));
        return status("Inserted");
    }

    /** vendor_id: the notifications for everyone and for this retailer, newest first. */
    private Object notifications(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (int i = b.store.notifications.size() - 1; i >= 0; i--) {
            Store.Note n = b.store.notifications.get(i);
            if (n.user.equals("0") || n.user.equals(p.get("vendor_id"))) {
                rows.add(row("notification_id", n.id, "notification_head", n.head, "notification_content", n.content,
                        "notification_datetime", n.date));
            }
        }
        return obj("Response", "Success", "Result", rows);
    }
}
