/*
 * Sets up the shared GuestLoginCore singleton with this app's id and guest keygen server URL, then
 * forwards guest login and logout calls to it. Both constructors call createInstance before
 * getInstance, so the core exists before any other method runs. The auth listener can be given at
 * construction or attached later through setGuestLoginAuthListener. Login results reach that
 * listener and are not returned here; parseLineAuthInfo then copies a GuestAuth result into an
 * AuthInfo.
 */
package org.cocos2dx.lib.linecocos.line.login.guest;

import android.content.Context;
import android.util.Log;

import com.linecorp.game.authadapter.android.domain.AuthInfo;
import com.linecorp.game.guestlogin.android.core.GuestLoginAuthListener;
import com.linecorp.game.guestlogin.android.core.GuestLoginCore;
import com.linecorp.game.guestlogin.android.domain.GuestAuth;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.line.LineAuthAPI;

public class GuestConfigure {
    public static final String TAG = GuestConfigure.class.getName();

    /**
     * Assigned only in the constructors, from the singleton that createInstance has just built.
     */
    private GuestLoginCore guestLoginCore;

    public GuestConfigure(Context context, String logLevel, GuestLoginAuthListener listener) {
        String appId = LineAuthAPI.getInstance().getAppId();
        String url = HostUrl.getGuestLoginKeygenServerUrl();
        GuestLoginCore.createInstance(context, appId, url, 10, logLevel);

        guestLoginCore = GuestLoginCore.getInstance();
        guestLoginCore.setGuestLoginAuthListenerInstance(listener);
    }

    public GuestConfigure(Context context, String logLevel) {
        String appId = LineAuthAPI.getInstance().getAppId();
        String url = HostUrl.getGuestLoginKeygenServerUrl();
        GuestLoginCore.createInstance(context, appId, url, 10, logLevel);

        guestLoginCore = GuestLoginCore.getInstance();
    }

    /**
     * Replaces the listener on the shared core, so the last listener set receives login results;
     * does nothing if getInstance returned null.
     */
    public void setGuestLoginAuthListener(GuestLoginAuthListener listener) {
        if (this.guestLoginCore != null) {
            this.guestLoginCore.setGuestLoginAuthListenerInstance(listener);
        }
    }

    /**
     * Copies mid, access token, refresh token and expiry one to one; a null guestAuth throws
     * NullPointerException.
     */
    public static AuthInfo parseLineAuthInfo(GuestAuth guestAuth) {
        AuthInfo retInfo = new AuthInfo();
        retInfo.setMid(guestAuth.getMid());
        retInfo.setAccessToken(guestAuth.getAccessToken());
        retInfo.setRefreshToken(guestAuth.getRefreshToken());
        retInfo.setExpiresDate(guestAuth.getExpiresDate());
        return retInfo;
    }

    public void login() {
        Log.d(TAG, "[login] start");
        // Returns without a result; success or failure arrives through the listener set on the
        // core.
        guestLoginCore.executeGuestLoginAuth();
        Log.d(TAG, "[login] end");
    }

    public boolean logout() {
        Log.d(TAG, "[logout] start");
        // Clears the core's stored guest data and returns its success flag unchanged.
        boolean ret = guestLoginCore.resetStoredData();
        Log.d(TAG, "[logout] end");
        return ret;
    }
}
