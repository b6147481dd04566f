/*
 * A single callback for every LoginConfigure outcome; isLine tells which provider was involved,
 * and mid is null after a logout or a failure.
 */
package org.cocos2dx.lib.linecocos.line.login;

/**
 * Hears the end of a LoginConfigure call on the main thread.
 * status 0: done (isLogin true after a login with the signed-in mid, false after a logout);
 * -1: the login failed.
 */
public interface LoginConfigureListener {
    void onLoginAsyncComplete(int status, String statusMessage, boolean isLine, boolean isLogin,
                              String mid);
}
