// Stands in for the guest login SDK's core (com.linecorp.game.guestlogin). The first guest login on
// a device makes a guest mid and gets its access token from the sign-in stand-in
// (standin.signin.SignInService, which plays the key server); both are kept in SharedPreferences
// and handed out again until resetStoredData. Status 1 when no app id or key server is set. The
// timeout and log level are taken and not applied. The listener hears the result on the main thread.
package com.linecorp.game.guestlogin.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.linecorp.game.guestlogin.android.domain.GuestAuth;

import java.util.UUID;

import standin.signin.SignInService;

public class GuestLoginCore {
    private static final long VALID_MS = 30L * 24 * 60 * 60 * 1000;
    private static GuestLoginCore instance;

    private final SharedPreferences prefs;
    private final boolean configured;
    private GuestLoginAuthListener listener;

    private GuestLoginCore(Context context, String appId, String serverUrl) {
        prefs = context.getSharedPreferences("guestlogin_standin", Context.MODE_PRIVATE);
        configured = appId != null && !appId.isEmpty() && serverUrl != null && !serverUrl.isEmpty();
    }

    public static synchronized void createInstance(Context context, String appId, String serverUrl,
                                                   int timeoutSec, String logLevel) {
        instance = new GuestLoginCore(context.getApplicationContext(), appId, serverUrl);
    }

    public static synchronized GuestLoginCore getInstance() {
        return instance;
    }

    public void setGuestLoginAuthListenerInstance(GuestLoginAuthListener listener) {
        this.listener = listener;
    }

    public void executeGuestLoginAuth() {
        GuestAuth auth = null;
        if (configured) {
            String mid = prefs.getString("mid", null);
            if (mid == null) {
                mid = "g" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit()
                        .putString("mid", mid)
                        .putString("accessToken", SignInService.issue(SignInService.GUEST, mid))
                        .putString("refreshToken", UUID.randomUUID().toString())
                        .putLong("expiresDate", System.currentTimeMillis() + VALID_MS)
                        .apply();
            }
            auth = new GuestAuth(mid, prefs.getString("accessToken", null),
                    prefs.getString("refreshToken", null), prefs.getLong("expiresDate", 0));
        }
        final GuestAuth result = auth;
        final GuestLoginAuthListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGuestLoginAuthComplete(result == null ? 1 : 0, result);
                }
            }
        });
    }

    /** Drops the kept guest and revokes its token; false when none was kept. */
    public boolean resetStoredData() {
        String token = prefs.getString("accessToken", null);
        SignInService.revoke(token);
        prefs.edit().clear().apply();
        return token != null;
    }
}
