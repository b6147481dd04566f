/*
 * Drives sign-in for two providers and keeps the result in an AuthAdapterCore. lineLogin goes
 * through the LINE SDK's auth manager and guestLogin goes through GuestConfigure; each success
 * stores an AuthInfo with its type before the listener is told. login() replays a stored login
 * without contacting any service, and logout clears every store before it reports. The results of
 * login() and logout are posted to a main-looper Handler, so they arrive after the call has
 * returned, even when the caller is already on the main thread.
 */
package org.cocos2dx.lib.linecocos.line.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.linecorp.game.authadapter.android.core.AuthAdapterCore;
import com.linecorp.game.authadapter.android.domain.AuthInfo;
import com.linecorp.game.guestlogin.android.core.GuestLoginAuthListener;
import com.linecorp.game.guestlogin.android.domain.GuestAuth;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.login.LineLoginListener;

import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.line.login.guest.GuestConfigure;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Signs in with LINE or as a guest and keeps the login in the auth adapter, so a later start can
 * log in again from it (login()). Every outcome reaches the LoginConfigureListener on the main
 * thread. initializeLogin must run before any other call.
 */
public class LoginConfigure {
    private final Activity mActivity;
    private final LineSdkContext mSdkContext;
    private final String mLogLevel;
    /**
     * Bound to the main looper, so posted results run on the UI thread whichever thread called
     * login or logout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * These two stay null until initializeLogin runs; the login, logout and stored-login methods
     * dereference them and would throw a NullPointerException before then.
     */
    private AuthAdapterCore mAuthAdapterCore;
    private GuestConfigure mGuestConfigure;
    private LoginConfigureListener mListener;

    public LoginConfigure(Activity activity, LineSdkContext sdkContext, String logLevel) {
        mActivity = activity;
        mSdkContext = sdkContext;
        mLogLevel = logLevel;
    }

    public void initializeLogin() {
        mAuthAdapterCore = new AuthAdapterCore(mActivity.getApplicationContext());
        mGuestConfigure = new GuestConfigure(mActivity, mLogLevel, new GuestLoginAuthListener() {
            @Override
            public void onGuestLoginAuthComplete(int status, GuestAuth guestAuth) {
                // Success needs both status 0 and a non-null auth; any other status, or a null
                // auth, is reported as -1 with the received status in the message.
                if (status == 0 && guestAuth != null) {
                    AuthInfo info = GuestConfigure.parseLineAuthInfo(guestAuth);
                    // Stored before the listener runs, so a listener that calls login() or
                    // getAuthAdapterCore() already sees the guest login kept.
                    mAuthAdapterCore.setAuthInfo(info, AuthAdapterCore.TYPE_GUEST);
                    notifyListener(0, "guest login", false, true, info.getMid());
                } else {
                    notifyListener(-1, "guest login failed: " + status, false, false, null);
                }
            }
        });
    }

    public void setLoginConfigureListener(LoginConfigureListener listener) {
        mListener = listener;
    }

    public AuthAdapterCore getAuthAdapterCore() {
        return mAuthAdapterCore;
    }

    public void lineLogin() {
        mSdkContext.getAuthManager().login(new LineLoginListener() {
            @Override
            public void onLoginComplete(String mid, String accessToken) {
                // Only the mid and the access token are kept, tagged TYPE_LINE, so a later login()
                // reports isLine true.
                AuthInfo info = new AuthInfo();
                info.setMid(mid);
                info.setAccessToken(accessToken);
                mAuthAdapterCore.setAuthInfo(info, AuthAdapterCore.TYPE_LINE);
                notifyListener(0, "line login", true, true, mid);
            }
        });
    }

    public void guestLogin() {
        mGuestConfigure.login();
    }

    /**
     * Logs in again with the login kept from before.
     *
     * @return false when none is kept; the listener then hears nothing.
     */
    public boolean login() {
        // A null type means nothing is stored, for example after logout; the method then returns
        // false at once and posts nothing.
        String type = mAuthAdapterCore.getType();
        if (type == null) {
            return false;
        }
        final boolean isLine = AuthAdapterCore.TYPE_LINE.equals(type);
        // Both values are read now and not inside the Runnable, so a logout that runs before the
        // post still leaves this report with the login as it was.
        final String mid = mAuthAdapterCore.getMID();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListener(0, "stored login", isLine, true, mid);
            }
        });
        return true;
    }

    public void logout() {
        // The type must be read before logoutWithoutCallback clears the adapter; read afterwards,
        // wasLine would always be false.
        final boolean wasLine = AuthAdapterCore.TYPE_LINE.equals(mAuthAdapterCore.getType());
        logoutWithoutCallback();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListener(0, "logout", wasLine, false, null);
            }
        });
    }

    /**
     * Ends the LINE and guest logins, the kept login, the game server session and the user data.
     */
    public void logoutWithoutCallback() {
        // Provider sessions end first, then the stored login, the cookie and the user data;
        // nothing is reported, so callers that need a callback use logout().
        mSdkContext.getAuthManager().logout();
        mGuestConfigure.logout();
        mAuthAdapterCore.clear();
        LineCocosCookie.getInstance().clear();
        UserData.getInstance().clear();
    }

    private void notifyListener(int status, String message, boolean isLine, boolean isLogin, String mid) {
        LogObjects.MAIN_LOG.debug("login result " + status + " " + message);
        // With no listener set, results are only logged and then dropped.
        if (mListener != null) {
            mListener.onLoginAsyncComplete(status, message, isLine, isLogin, mid);
        }
    }
}
