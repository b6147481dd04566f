/*
 * A lazily created singleton whose getAppVersion asks the package manager about this package on
 * every call, using the application's context, and never returns null.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * The app's version as the package manager knows it (versionName of the manifest).
 */
public class AppVersionProvider {
    private static AppVersionProvider mInstance;

    private AppVersionProvider() {
    }

    public static synchronized AppVersionProvider getInstance() {
        if (mInstance == null) {
            mInstance = new AppVersionProvider();
        }
        return mInstance;
    }

    /**
     * @return the versionName, or "" when the package cannot be read or names none
     */
    public String getAppVersion() {
        // Read fresh on every call rather than cached, so the value always comes from the
        // installed package.
        Context context = LineCocosApplication.getContext();
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            return "";
        }
    }
}
