/*
 * Holds one answer's status code, body, headers and success flag, filled through setters and read
 * back field by field or as one JSON string from the static toString. The defaults keep readers
 * away from null: the type starts as ERROR, the headers start as an empty array, and the body
 * getter turns null into an empty string.
 */
package org.cocos2dx.lib.linecocos.http.model;

import com.google.gson.JsonObject;

import org.apache.http.Header;
import org.cocos2dx.lib.linecocos.http.HttpConstants;

/**
 * One HTTP answer: status code, body text, headers and whether it counts as a success.
 */
public class HttpResultModel {
    private int resCode;
    /**
     * Stays ERROR unless a caller sets it, so a model that was only partly filled reports failure.
     */
    private HttpConstants.HTTP_RES_TYPE resType = HttpConstants.HTTP_RES_TYPE.ERROR;
    private String responseString;
    private Header[] resHeaders = new Header[0];

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResType(HttpConstants.HTTP_RES_TYPE resType) {
        this.resType = resType;
    }

    /**
     * The body as text; empty when the answer had no body.
     */
    public String getResponseToString() {
        return responseString == null ? "" : responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public Header[] getResHeaders() {
        return resHeaders;
    }

    public void setResHeaders(Header[] resHeaders) {
        // A null array is swapped for an empty one, so callers can loop over the headers without a
        // null check.
        this.resHeaders = resHeaders == null ? new Header[0] : resHeaders;
    }

    /**
     * JSON for the game: {"resCode":..,"resType":"SUCCESS"|"ERROR"} plus "response" when there is
     * a body.
     */
    public static String toString(HttpResultModel model) {
        JsonObject json = new JsonObject();
        json.addProperty("resCode", model.resCode);
        json.addProperty("resType", model.resType.name());
        // An empty body is left out just like a null one, so an answer with code 204 and no body
        // gives only resCode and resType in the JSON.
        if (model.responseString != null && !model.responseString.isEmpty()) {
            json.addProperty("response", model.responseString);
        }
        return json.toString();
    }
}
