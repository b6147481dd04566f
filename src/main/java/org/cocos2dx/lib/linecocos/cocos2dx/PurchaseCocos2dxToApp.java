/*
 * Passes purchase requests from the Cocos2d-x side to the billing classes and sends each outcome
 * back through AppToCocos2dx.nativeResponse, using the caller's requestId and a JSON string.
 * initWithActivity stores the Activity that purchase later hands to LCBillingManager, so it has to
 * run before any purchase. A purchase runs in two asynchronous steps: the billing flow, then a
 * balance request. The final JSON merges the balance body with reward fields parsed from the
 * purchase's return parameter. The listener callbacks and the caught exceptions each send a
 * response for the same requestId.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.billing.BillingResult;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.billing.LCBillingAPI;
import org.cocos2dx.lib.linecocos.billing.LCBillingManager;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.HttpConstants;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class PurchaseCocos2dxToApp {
    /**
     * Static, so every call shares it. It stays null until initWithActivity runs, and purchase
     * passes whatever it holds straight to LCBillingManager.
     */
    private static Activity mActivity;

    /**
     * Key for the status code in every JSON built here. The value 200 is written only on the paths
     * that have a usable response body.
     */
    private static final String RES_CODE = "resCode";
    private static final int RES_CODE_SUCCESS = 200;

    public static void initWithActivity(
            final Activity activity
    ) {
        mActivity = activity;
    }

    /**
     * Requests the item list and replies with the HTTP body wrapped in JSON. jsonStringParam is
     * never read inside the method.
     */
    @Deprecated
    public static void itemList(
            final String requestId ,
            final String jsonStringParam
    ) {
        try {
            // The reply is built later in whichever listener callback runs. Only a synchronous
            // throw from getItemList reaches the outer catch.
            LCBillingAPI.getItemList(new HttpListener() {
                @Override
                public void onHttpLoadSuccess(HttpResultModel httpData) {
                    JsonParser jsonParser = new JsonParser() ;

                    JsonObject jsonResponse = new JsonObject() ;
                    JsonObject httpDataObj  = null ;

                    // An empty body, or one that is not a JSON object, yields only resCode from the
                    // HTTP result; otherwise the parsed body goes under "response" with resCode 200
                    // and the access cookie under "ls_ac".
                    if (!StringUtils.isEmpty(httpData.getResponseToString())) {
                        try {
                            JsonElement httpDataElem = jsonParser.parse(httpData.getResponseToString());
                            if (httpDataElem.isJsonObject()) {
                                httpDataObj = httpDataElem.getAsJsonObject();
                            }
                        } catch (JsonParseException e) {
                            // A body that is not JSON, such as an error page, is taken as no body.
                        }
                    }

                    // Example: a body of "[]" parses but is not an object, so the reply is just
                    // {"resCode": <HTTP code>}.
                    if (httpDataObj == null) {
                        jsonResponse.addProperty(RES_CODE, httpData.getResCode());
                    } else {
                        try {
                            jsonResponse.add("response", httpDataObj);
                            jsonResponse.addProperty(RES_CODE, RES_CODE_SUCCESS);

                            // If reading the cookie throws, the catch writes resCode again. Gson's
                            // addProperty replaces an existing key, so the 200 becomes the HTTP
                            // code while "response" stays in the JSON.
                            String acToken = LineCocosCookie.getInstance().getAccessCookie(httpData.getResHeaders());

                            jsonResponse.addProperty(AppSetting.COOKIE_TOKEN_NAME, acToken);
                        } catch (Exception e) {
                            jsonResponse.addProperty(RES_CODE, httpData.getResCode());
                        }
                    }

                    AppToCocos2dx.nativeResponse(requestId, jsonResponse.toString(), 1);
                }

                @Override
                public void onHttpLoadFailure(Exception e) {

                    // Network or load failures are reported as error JSON with the exception
                    // message after a fixed prefix.
                    String errStr = NativeJsonResponseGenerator.getErrJsonString("Billing api failure : " + e.getMessage(), 10001);

                    AppToCocos2dx.nativeResponse(requestId, errStr, 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            String errStr = NativeJsonResponseGenerator.getErrJsonString("Billing api exception : " + e.getMessage(), 10001);

            AppToCocos2dx.nativeResponse(requestId, errStr, 1);
        }
    }

    /**
     * Starts a billing purchase for productId. It answers early with error JSON, and starts no
     * billing, if the user id cannot be read.
     */
    public static void purchase(
            final String requestId ,
            final String productId
    ) {
        String user_id = null ;

        try {
            // Any exception thrown while getting the model or the id goes to the catch below,
            // which sends the reply and returns.
            user_id = UserData.getInstance().getModel().getUserid();

            LogObjects.MAIN_LOG.debug("purchase start = " + productId);

        } catch (Exception e) {
            e.printStackTrace();

            String errStr = NativeJsonResponseGenerator.getErrJsonString("UserData has no user id info", 10001);

            AppToCocos2dx.nativeResponse(requestId, errStr, 1);

            return ;
        }

        LCBillingManager.purchase(mActivity, user_id, productId, new LCBillingManager.PurchaseListener() {
            @Override
            public void onPurchaseResult(BillingResult result) {
                LogObjects.MAIN_LOG.debug("purchase result = " + result.result);

                // result.error is read only on failure; on success it is not read here.
                if (!result.result) {
                    LogObjects.MAIN_LOG.debug("purchase error status = " + result.error.status);
                }

                // Copied into a final local so the nested balance listener can use it after this
                // callback returns.
                final boolean bPurchaseResult = result.result;

                try {
                    LogObjects.MAIN_LOG.debug("purchase getBalance start");

                    // The balance is requested whether or not the purchase succeeded. Each balance
                    // callback then chooses its reply from bPurchaseResult.
                    LCBillingAPI.getBalance(new HttpListener() {
                        @Override
                        public void onHttpLoadSuccess(HttpResultModel httpData) {
                            LogObjects.MAIN_LOG.debug("purchase getBalance onHttpLoadSuccess");

                            JsonParser jsonParser = new JsonParser();

                            // If the purchase failed, the reply is an error even when the balance
                            // loaded.
                            if (bPurchaseResult) {
                                JsonObject httpDataObj = new JsonObject();
                                JsonObject resultObj = new JsonObject();

                                JsonElement httpDataElem = null;
                                try {
                                    httpDataElem = jsonParser.parse(httpData.getResponseToString());
                                } catch (JsonParseException e) {
                                    // A balance body that is not JSON is taken as no body.
                                }

                                // A body that is missing, not an object, or has no "result" leaves
                                // resultObj as an empty object, so reward fields can still be
                                // added to it.
                                if (httpDataElem != null && httpDataElem.isJsonObject()) {
                                    httpDataObj = httpDataElem.getAsJsonObject();

                                    if (httpDataObj.has("result")) {
                                        resultObj = httpDataObj.get("result").getAsJsonObject();
                                    }
                                }

                                // 아이템 정보 가져와서 json에 넣는다.
                                resultObj = getRewardResult(resultObj, result.returnParam);
                                if(resultObj != null) {
                                    httpDataObj.add("result", resultObj);
                                }

                                // Example: a body of {"balance":5} with returnParam {"amt":3}
                                // gives
                                // {"response":{"balance":5,"result":{"amt":3}},"resCode":200}.
                                JsonObject finalObj = new JsonObject();

                                finalObj.add("response", httpDataObj);
                                finalObj.addProperty(RES_CODE, RES_CODE_SUCCESS);

                                AppToCocos2dx.nativeResponse(requestId, finalObj.toString(), 1);
                            } else {
                                String errStr = NativeJsonResponseGenerator.getErrJsonString("purchase has failed.", 10001);

                                AppToCocos2dx.nativeResponse(requestId, errStr, 1);
                            }
                        }

                        @Override
                        public void onHttpLoadFailure(Exception e) {
                            LogObjects.MAIN_LOG.debug("purchase getBalance onHttpLoadFailure");

                            LogObjects.HTTP_LOG.error(e);
                            // A balance failure after a successful purchase still reports resCode
                            // 200. resType ERROR marks that the balance is missing. A failed
                            // purchase reports 10001.
                            HttpResultModel httpResult = new HttpResultModel();

                            if (bPurchaseResult) {
                                httpResult.setResCode(RES_CODE_SUCCESS);
                            } else {
                                httpResult.setResCode(10001);
                            }

                            httpResult.setResType(HttpConstants.HTTP_RES_TYPE.ERROR);

                            AppToCocos2dx.nativeResponse(requestId, HttpResultModel.toString(httpResult), 1);
                        }
                    });
                } catch (Exception e) {
                    // Same code mapping as onHttpLoadFailure, for when getBalance throws before
                    // any callback.
                    LogObjects.HTTP_LOG.error(e);

                    HttpResultModel httpResult = new HttpResultModel();

                    if (bPurchaseResult) {
                        httpResult.setResCode(RES_CODE_SUCCESS);
                    } else {
                        httpResult.setResCode(10001);
                    }

                    httpResult.setResType(HttpConstants.HTTP_RES_TYPE.ERROR);

                    AppToCocos2dx.nativeResponse(requestId, HttpResultModel.toString(httpResult), 1);
                }
            }

            @Override
            public void onErrorResult(int errCode, String errMsg) {
                JsonObject response = new JsonObject();
                response.addProperty("result", false);
                response.addProperty("error", errMsg);
                response.addProperty("errCode", errCode);
                response.addProperty("resCode", 10001);

                AppToCocos2dx.nativeResponse(requestId, response.toString(), 1);
            }
        });
    }

    /**
     * Copies popupMessage, amt and rewardType from the returnParam JSON into resultObj, changing
     * it in place, and returns it. A null or empty returnParam leaves resultObj unchanged.
     * Example: {"popupMessage":null,"amt":"3"} adds popupMessage "" and amt 3, because getAsInt
     * also reads numeric strings.
     */
    private static JsonObject getRewardResult(JsonObject resultObj, String returnParamStr) {

        if (returnParamStr == null || "".equals(returnParamStr)) {
            return resultObj;
        }

        JsonParser jsonParser = new JsonParser();
        JsonElement returnParamObj = jsonParser.parse(returnParamStr);
        if(returnParamObj != null) {
            // returnParam must be a JSON object; getAsJsonObject throws for arrays or primitives,
            // and nothing in this method catches it.
            JsonObject obj = returnParamObj.getAsJsonObject();

            if(obj.has("popupMessage")) {
                JsonElement strElem = obj.get("popupMessage");
                String msg = "";
                if(!strElem.isJsonNull()){
                    msg = strElem.getAsString();
                }
                resultObj.addProperty("popupMessage", msg);
            }

            if(obj.has("amt")) {
                resultObj.addProperty("amt", obj.get("amt").getAsInt());
            }

            if(obj.has("rewardType")) {
                resultObj.addProperty("rewardType", obj.get("rewardType").getAsString());
            }
        }

        return resultObj;
    }
}
