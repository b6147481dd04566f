/*
 * Builds GET requests for the HTTP helpers, copying the caller's headers onto them.
 */
package org.cocos2dx.lib.linecocos.http;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;

public class HttpRequestFactory {

    private HttpRequestFactory() {
    }

    /**
     * A GET of url carrying the given headers in their order; null headers means none.
     */
    public static HttpGet createHttpGet(String url, List<Header> headers) {
        HttpGet httpGet = new HttpGet(url);
        if (headers != null) {
            for (Header header : headers) {
                // addHeader appends, so two headers with the same name both go out rather than one
                // replacing the other.
                httpGet.addHeader(header);
            }
        }
        return httpGet;
    }
}
