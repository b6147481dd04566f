/*
 * Declares the JNI entry points into the native game library, which is loaded once when the class
 * is first used.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

/**
 * Calls from the app into the native game (library "game"). Every answer to a request of the game
 * goes back through nativeResponse under the request's key.
 */
public class AppToCocos2dx {

    static {
        // The library loads before the first native call; if it cannot be found, using this class
        // fails.
        System.loadLibrary("game");
    }

    /**
     * @param key   the key of the game's request, or a fixed key for events the app reports
     * @param value the answer, usually JSON
     * @param flag  the callback kind the game expects (0 or 1 by caller type, 2 for app events)
     */
    public static native void nativeResponse(String key, String value, int flag);

    /**
     * Hands the logging setup to the native side: app id, version, server url and port.
     */
    public static native void nativeNeloInit(String appId, String version, String url, int port);

    public static native void nativeNeloSetUserId(String userId);
}
