// Stands in for the remote side of the sign-in services (the LINE platform and the guest key
// server): they issue the access tokens that the LINE SDK and guest login stand-ins hand to the
// app, and a game server asks them who a token belongs to. Tokens live in this process only.
package standin.signin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInService {
    public static final String LINE = "line";
    public static final String GUEST = "guest";

    /**
     * Tokens live only in this process's map and never expire, so one stays valid until revoke;
     * LINE Login access tokens carry an expiry.
     */
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();

    private SignInService() {
    }

    /** Makes a new access token for the account mid of the given service (LINE or GUEST). */
    public static String issue(String service, String mid) {
        String token = service + "." + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, new String[] {service, mid});
        return token;
    }

    /** The mid a token was issued to by the given service, or null for an unknown or revoked one. */
    public static String lookup(String service, String token) {
        String[] entry = token == null ? null : TOKENS.get(token);
        return entry != null && entry[0].equals(service) ? entry[1] : null;
    }

    public static void revoke(String token) {
        if (token != null) {
            TOKENS.remove(token);
        }
    }
}
