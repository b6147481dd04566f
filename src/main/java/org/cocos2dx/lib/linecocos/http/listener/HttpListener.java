/*
 * A callback pair for one request: it gets either the filled result model when an answer came
 * back, or the exception that stopped the request.
 */
package org.cocos2dx.lib.linecocos.http.listener;

import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;

/**
 * Hears the end of an HttpLoaderAsync request on the main thread: every HTTP answer, whatever its
 * status, is a load success; only a request that got no answer is a failure.
 */
public interface HttpListener {
    void onHttpLoadSuccess(HttpResultModel httpData);

    void onHttpLoadFailure(Exception e);
}
