// Stand-in for naver commons' HTTP helper (jp.naver.android.commons.net.HttpClientHelper): the
// User-Agent the app sends, made from the app id, the app's version and the device, once per app id.
package jp.naver.android.commons.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;

public class HttpClientHelper {
    private static final HashMap<String, String> sUserAgents = new HashMap<String, String>();

    private HttpClientHelper() {
    }

    /**
     * @return for example "LGSTAGE/1.0.0 (Android 15; Pixel 8; ja_JP)"
     */
    public static synchronized String getCachedUserAgent(Context context, String appId) {
        String key = String.valueOf(appId);
        String userAgent = sUserAgents.get(key);
        if (userAgent == null) {
            String version;
            try {
                version = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            userAgent = key + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                    + Build.MODEL + "; " + context.getResources().getConfiguration().getLocales().get(0)
                    + ")";
            sUserAgents.put(key, userAgent);
        }
        return userAgent;
    }
}
