/*
 * A static helper that builds a GET to the push registration URL, with the token as a query
 * parameter and the session cookie as a header, and runs it through HttpLoaderAsync. The outcome
 * is only logged: an answer with an error status still lands in onHttpLoadSuccess and is logged at
 * debug level with its code and body. Nothing is returned or retried, so the caller cannot tell
 * whether the server kept the token.
 */
package org.cocos2dx.lib.linecocos.push;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.http.HttpLoaderAsync;
import org.cocos2dx.lib.linecocos.http.HttpRequestFactory;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Sends the push token to the game's server for the logged-in user.
 */
public final class OfflinePushRegistrationManager {

    private OfflinePushRegistrationManager() {
    }

    public static void registerToServiceServer(String token) throws UnsupportedEncodingException {
        // The token is URL-encoded so it survives as one query value: a token a:b+c is sent as
        // a%3Ab%2Bc. Java always supports UTF-8, so the declared exception comes only from
        // URLEncoder's signature.
        String url = HostUrl.getPushRegistrationUrl() + "?token=" + URLEncoder.encode(token, "UTF-8");
        ArrayList<Header> headers = new ArrayList<Header>();
        // The cookie string from LineCocosCookie is what ties this request to the logged-in
        // session.
        headers.add(new BasicHeader("Cookie", LineCocosCookie.getInstance().getCookieString()));

        new HttpLoaderAsync(HttpRequestFactory.createHttpGet(url, headers), new HttpListener() {
            @Override
            public void onHttpLoadSuccess(HttpResultModel httpData) {
                LogObjects.PUSH_LOG.debug("push token registration : " + httpData.getResCode() + " "
                        + httpData.getResponseToString());
            }

            @Override
            public void onHttpLoadFailure(Exception e) {
                LogObjects.PUSH_LOG.error("push token registration failed", e);
            }
        }, false).execute();
    }
}
