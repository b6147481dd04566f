/*
 * A checked exception with only a message, so every caller that may refuse to send a request must
 * catch or declare it.
 */
package org.cocos2dx.lib.linecocos.http.exception;

/**
 * The device has no connected network, so the request was not sent.
 */
public class NetworkDisableException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkDisableException(String message) {
        super(message);
    }
}
