// Stand-in for the Nelo2 log collector SDK (com.nhncorp.nelo2.android.NeloLog): the logs it would
// send to the Nelo server go to android.util.Log under the tag "NELO", with the app id, version
// and user id set by init and setUserID.
package com.nhncorp.nelo2.android;

import android.content.Context;
import android.util.Log;

public class NeloLog {
    private static final String TAG = "NELO";

    private static String sAppId = "";
    private static String sVersion = "";
    private static String sUserId = "";

    private NeloLog() {
    }

    public static synchronized void init(Context context, String serverUrl, int port, String appId, String version) {
        sAppId = appId;
        sVersion = version;
        Log.i(TAG, "init " + appId + " " + version + " -> " + serverUrl + ":" + port);
    }

    public static synchronized void setUserID(String userId) {
        sUserId = userId;
    }

    public static synchronized void warn(String errorCode, String message, String location) {
        Log.w(TAG, "[" + sAppId + " " + sVersion + " user=" + sUserId + "] " + errorCode + " : "
                + message + " (" + location + ")");
    }
}
