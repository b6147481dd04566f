// Stands in for the game auth adapter's core (com.linecorp.game.authadapter): keeps the current
// login (LINE or guest, as an AuthInfo) in SharedPreferences across starts until clear().
package com.linecorp.game.authadapter.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.game.authadapter.android.domain.AuthInfo;

public class AuthAdapterCore {
    public static final String TYPE_LINE = "line";
    public static final String TYPE_GUEST = "guest";

    private final SharedPreferences prefs;

    public AuthAdapterCore(Context context) {
        prefs = context.getSharedPreferences("authadapter_standin", Context.MODE_PRIVATE);
    }

    public void setAuthInfo(AuthInfo info, String type) {
        prefs.edit()
                .putString("type", type)
                .putString("mid", info.getMid())
                .putString("accessToken", info.getAccessToken())
                .apply();
    }

    /** TYPE_LINE or TYPE_GUEST for a kept login, null when there is none. */
    public String getType() {
        return prefs.getString("type", null);
    }

    public String getMID() {
        return prefs.getString("mid", null);
    }

    public String getAccessToken() {
        return prefs.getString("accessToken", null);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
