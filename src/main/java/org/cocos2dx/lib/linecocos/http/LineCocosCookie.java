/*
 * Builds Cookie header values for the game server from the tokens passed in and the session token
 * kept in preferences. getAccessCookie is the only writer of that token, run on an answer's
 * headers. getCookieString and the sign-up and guest builders read it, and clear removes it. The
 * builders always put the session pair last, after their own pairs.
 */
package org.cocos2dx.lib.linecocos.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;

/**
 * The game server's cookies. The session token (ls_ac) the server sets on a sign-up or login is
 * kept in the preferences, so it survives a restart until clear() on logout.
 * <ul>
 * <li>session: {@code ls_ac=<session token>}</li>
 * <li>LINE sign-up / login: {@code line_at=<LINE access token>[; guest_mid=<guest mid>][; ls_ac=..]}</li>
 * <li>guest sign-up / login: {@code guest_at=<guest access token>; guest_mid=<guest mid>[; ls_ac=..]}</li>
 * </ul>
 */
public class LineCocosCookie {
    private static final String PREF_SESSION_KEY = "_LS_AC_KEY";
    private static final String LINE_TOKEN_NAME = "line_at";
    private static final String GUEST_TOKEN_NAME = "guest_at";
    private static final String GUEST_MID_NAME = "guest_mid";

    private static final LineCocosCookie INSTANCE = new LineCocosCookie();

    private LineCocosCookie() {
    }

    public static LineCocosCookie getInstance() {
        return INSTANCE;
    }

    /**
     * The session cookie for the API host, or "" before any login.
     */
    public String getCookieString() {
        String session = getSession();
        // A stored session "abc" gives the COOKIE_TOKEN_NAME pair with value abc; an empty stored
        // value gives "", so no name= pair is built.
        return session.isEmpty() ? "" : AppSetting.COOKIE_TOKEN_NAME + "=" + session;
    }

    /**
     * The ls_ac value the answer's Set-Cookie headers carry, which becomes the session token; when
     * the answer sets none, the session token already held ("" if none).
     */
    public String getAccessCookie(Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                // Header names are compared ignoring case, and headers other than Set-Cookie are
                // skipped.
                if (!"Set-Cookie".equalsIgnoreCase(header.getName())) {
                    continue;
                }
                // getElements splits the header value into name=value elements with their
                // parameters, so "name=v; Path=/" yields the name and v.
                for (HeaderElement element : header.getElements()) {
                    // The first matching element with a value wins; a matching name without a
                    // value is passed over and the search goes on.
                    if (AppSetting.COOKIE_TOKEN_NAME.equals(element.getName())
                            && element.getValue() != null) {
                        // The token is stored before returning, so the next getCookieString call
                        // already sends it.
                        LCPrefUtil.getInstance().putString(PREF_SESSION_KEY, element.getValue());
                        return element.getValue();
                    }
                }
            }
        }
        // When no new token came, the stored one is returned unchanged, which is "" before any
        // login.
        return getSession();
    }

    public String getGuestCookieStr(String token, String mid) {
        // Null parts become empty values: ("t1", "m1") gives guest_at=t1; guest_mid=m1, then "; "
        // and the session pair if one is stored.
        return withSession(GUEST_TOKEN_NAME + "=" + nonNull(token) + "; " + GUEST_MID_NAME + "=" + nonNull(mid));
    }

    /**
     * @param guestMid the guest account this LINE sign-up upgrades; blank for none.
     */
    public String getSignupCookieStr(String token, String guestMid) {
        String cookie = LINE_TOKEN_NAME + "=" + nonNull(token);
        // A null or all-space guestMid adds no guest_mid pair.
        if (guestMid != null && !guestMid.trim().isEmpty()) {
            cookie += "; " + GUEST_MID_NAME + "=" + guestMid;
        }
        return withSession(cookie);
    }

    /**
     * Forgets the session token (logout).
     */
    public void clear() {
        // Only the stored session is removed; later cookies carry no session pair until an answer
        // sets one again.
        LCPrefUtil.getInstance().remove(PREF_SESSION_KEY);
    }

    private String withSession(String cookie) {
        String session = getCookieString();
        // The session pair is appended after "; " only when one exists, so a first login sends
        // just its own pairs.
        return session.isEmpty() ? cookie : cookie + "; " + session;
    }

    private static String getSession() {
        return LCPrefUtil.getInstance().getString(PREF_SESSION_KEY, "");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
