/*
 * Issues the two billing GET requests to URLs taken from HostUrl. Each request carries the stored
 * session cookie and runs through HttpLoaderAsync.
 */
package org.cocos2dx.lib.linecocos.billing;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.http.HttpLoaderAsync;
import org.cocos2dx.lib.linecocos.http.HttpRequestFactory;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;

/**
 * The game server's ruby (coin) API: the item list and the user's balance, both GET requests
 * with the session cookie. The listener hears the answer on the main thread.
 */
public class LCBillingAPI {

    /**
     * No instances; every call is static.
     */
    private LCBillingAPI() {
    }

    public static void getItemList(HttpListener listener) {
        get(HostUrl.getBillingListUrl(), listener);
    }

    public static void getBalance(HttpListener listener) {
        get(HostUrl.getBillingBalance(), listener);
    }

    private static void get(String url, HttpListener listener) {
        List<Header> headers = new ArrayList<Header>();
        // The cookie is read when the request is sent, so a session stored by a login just before
        // is used. Before any login the header value is empty.
        headers.add(new BasicHeader("Cookie", LineCocosCookie.getInstance().getCookieString()));

        HttpRequestBase request = HttpRequestFactory.createHttpGet(url, headers);
        // false stops a redirect from being followed, so the listener gets a 3xx answer itself.
        new HttpLoaderAsync(request, listener, false).execute();
    }
}
