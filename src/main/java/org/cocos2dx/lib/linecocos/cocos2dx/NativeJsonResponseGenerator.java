/*
 * Builds the small result objects with Gson's JsonObject and serialises them through the shared
 * Gson from GsonInstance. Success carries result true; errors carry result false, an error text
 * and optionally a numeric code.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import com.google.gson.JsonObject;

import org.cocos2dx.lib.linecocos.utils.GsonInstance;

/**
 * The JSON answers that carry only success or an error back to the game.
 */
public class NativeJsonResponseGenerator {

    private NativeJsonResponseGenerator() {
    }

    /**
     * @return {"result":false,"error":msg}
     */
    public static String getErrJsonString(String msg) {
        return GsonInstance.getInstance().getGson().toJson(errObject(msg));
    }

    /**
     * @return {"result":false,"error":msg,"resCode":code}
     */
    public static String getErrJsonString(String msg, int code) {
        // Starts from the same error object, so the code is just an extra field; ("timeout", 504)
        // gives {"result":false,"error":"timeout","resCode":504}.
        JsonObject obj = errObject(msg);
        obj.addProperty("resCode", code);
        return GsonInstance.getInstance().getGson().toJson(obj);
    }

    /**
     * @return {"result":true}
     */
    public static String getSuccessJsonString() {
        JsonObject obj = new JsonObject();
        obj.addProperty("result", true);
        return GsonInstance.getInstance().getGson().toJson(obj);
    }

    private static JsonObject errObject(String msg) {
        JsonObject obj = new JsonObject();
        obj.addProperty("result", false);
        // A null message (an exception without one) is sent as the text "null", so the game
        // always finds an "error" string.
        obj.addProperty("error", String.valueOf(msg));
        return obj;
    }
}
