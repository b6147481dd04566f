/*
 * A lazily created singleton that wraps one private SharedPreferences file, with typed get and put
 * pairs and remove. Writes use apply, which changes memory at once and saves to disk in the
 * background. A following get therefore sees the new value, but nothing reports a save that
 * failed.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * Small values the app keeps across starts, in one SharedPreferences file of the application.
 * The preferences are looked up on each call, so they always belong to the current application.
 */
public class LCPrefUtil {
    private static final String PREF_NAME = "linecocos_pref";

    private static LCPrefUtil mInstance;

    private LCPrefUtil() {
    }

    public static synchronized LCPrefUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LCPrefUtil();
        }
        return mInstance;
    }

    private SharedPreferences getPref() {
        return LineCocosApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // defValue is returned when the key is missing; DeviceUUIDUtil passes null, so its null
        // check means "never stored".
        return getPref().getString(key, defValue);
    }

    public void remove(String key) {
        getPref().edit().remove(key).apply();
    }
}
