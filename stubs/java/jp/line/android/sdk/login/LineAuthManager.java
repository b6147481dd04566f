// Stands in for the LINE SDK's login (jp.line.android.sdk). The device's LINE account is a mid made
// on first use and kept in SharedPreferences; each login gets an access token from the sign-in
// stand-in (standin.signin.SignInService), kept until logout, which revokes it. The user is taken to
// agree at once, and the listener hears the login on the main thread.
package jp.line.android.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import standin.signin.SignInService;

public class LineAuthManager {
    private static final String MID = "mid";
    private static final String TOKEN = "accessToken";

    private final SharedPreferences prefs;

    public LineAuthManager(Context context) {
        prefs = context.getSharedPreferences("line_sdk_standin", Context.MODE_PRIVATE);
    }

    public void login(final LineLoginListener listener) {
        String mid = prefs.getString(MID, null);
        if (mid == null) {
            mid = "u" + UUID.randomUUID().toString().replace("-", "");
        }
        SignInService.revoke(prefs.getString(TOKEN, null));
        final String account = mid;
        final String token = SignInService.issue(SignInService.LINE, mid);
        prefs.edit().putString(MID, mid).putString(TOKEN, token).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginComplete(account, token);
            }
        });
    }

    public void logout() {
        SignInService.revoke(prefs.getString(TOKEN, null));
        prefs.edit().remove(TOKEN).apply();
    }
}
