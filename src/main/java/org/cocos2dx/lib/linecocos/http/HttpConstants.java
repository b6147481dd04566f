/*
 * Holds the two result kinds HttpLoaderAsync sets on each answer.
 */
package org.cocos2dx.lib.linecocos.http;

public class HttpConstants {

    private HttpConstants() {
    }

    /**
     * SUCCESS for a 2xx answer, ERROR for any other answer or a request that failed.
     */
    public enum HTTP_RES_TYPE {
        SUCCESS, ERROR
    }
}
