package stubserver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Cloud bus card accounts: a phone bound to a WeChat sign-in code (login_app, register_app). */
public final class AccountRoutes {
    /** WeChat code -> bound phone. */
    public static final Map<String, String> BOUND = new ConcurrentHashMap<>();
    /** Bound phones that get no riding code yet: login_app answers "phone&FFFD". */
    public static final Set<String> NO_RIDE_CODE = ConcurrentHashMap.newKeySet();

    private AccountRoutes() {
    }

    /** Binds a code to a phone in advance; false when the phone is bound to another code. */
    public static synchronized boolean bind(String code, String phone) {
        if (BOUND.containsValue(phone) && !phone.equals(BOUND.get(code))) return false;
        BOUND.put(code, phone);
        return true;
    }

    /** The riding QR string of a phone: card kind 141, phone, issue time. */
    public static String rideCode(String phone) {
        return "141" + phone + System.currentTimeMillis() / 1000;
    }

    static void register() {
        StubServer.signa("login_app", r -> {
            String phone = BOUND.get(r.p("encrypt_code"));
            if (phone == null) return StubServer.Reply.text("FFFE");
            return StubServer.Reply.text(phone + "&" + (NO_RIDE_CODE.contains(phone) ? "FFFD" : rideCode(phone)));
        });
        StubServer.signa("register_app", r -> StubServer.Reply.text(bind(r.p("encrypt_code"), r.p("encrypt_data")) ? "0000" : "FFFC"));
    }
}
