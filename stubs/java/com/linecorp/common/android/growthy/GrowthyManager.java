// Stand-in for the Growthy analytics SDK (com.linecorp.common.android.growthy.GrowthyManager): it
// keeps the play sessions of one game and user kind (start to stop) and logs each one under the
// tag "Growthy" instead of sending it to the analytics service.
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class GrowthyManager {
    private static final String TAG = "Growthy";

    public enum LoginType {
        GUEST_LOGIN,
        LINE_LOGIN
    }

    private static GrowthyManager sInstance = null;

    private final String mGameId;
    private final LoginType mLoginType;
    private long mSessionStart = -1;

    private GrowthyManager(String gameId, LoginType loginType) {
        mGameId = gameId;
        mLoginType = loginType;
    }

    /**
     * @return the manager of this game and login type; a new one (ending the old one's session)
     *         when either changed
     */
    public static synchronized GrowthyManager getInstance(Context context, String gameId, LoginType loginType) {
        if (context == null || gameId == null || loginType == null) {
            throw new IllegalArgumentException("context, gameId and loginType are required");
        }
        if (sInstance == null || !sInstance.mGameId.equals(gameId) || sInstance.mLoginType != loginType) {
            if (sInstance != null) {
                sInstance.stop();
            }
            sInstance = new GrowthyManager(gameId, loginType);
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mSessionStart < 0) {
            mSessionStart = SystemClock.elapsedRealtime();
            Log.i(TAG, "session start : " + mGameId + " " + mLoginType);
        }
    }

    public synchronized void stop() {
        if (mSessionStart >= 0) {
            long duration = SystemClock.elapsedRealtime() - mSessionStart;
            mSessionStart = -1;
            Log.i(TAG, "session end : " + mGameId + " " + mLoginType + " " + duration + " ms");
        }
    }
}
