/*
 * A lazily created singleton holding one Gson that is configured once; getGson always hands out
 * that same instance, and Gson can be shared across threads.
 */
package org.cocos2dx.lib.linecocos.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One shared Gson for the JSON the app hands to the game. HTML escaping is off: the game reads
 * the text as it is, so "<" and "=" stay themselves rather than becoming \u003c and \u003d.
 */
public class GsonInstance {
    private static GsonInstance mInstance;

    private final Gson mGson;

    private GsonInstance() {
        mGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static synchronized GsonInstance getInstance() {
        if (mInstance == null) {
            mInstance = new GsonInstance();
        }
        return mInstance;
    }

    public Gson getGson() {
        return mGson;
    }
}
