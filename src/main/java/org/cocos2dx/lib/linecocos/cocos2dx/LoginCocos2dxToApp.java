/*
 * Connects login requests from the cocos2dx side to the native login wrapper, LoginConfigure, and
 * sends the answers back. A CALLER_ method stores the callback key in static state. It then either
 * opens the terms-of-use screen (signup, guest) or calls LoginConfigure directly (cookie login,
 * logout), and LoginConfigure reports back through loginConfigureListener. After a successful SDK
 * login, an HTTP GET carries a cookie built from the SDK access token; the JSON reply is parsed,
 * per-user services start, and AppToCocos2dx.nativeResponse answers the key. initWithActivity must
 * run first, and only one request can be pending because the key and cookie flag are single static
 * fields.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.linecorp.LGSTAGE.R;
import com.nhncorp.nelo2.android.NeloLog;

import java.util.ArrayList;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.naver.android.commons.lang.StringUtils;
import jp.naver.android.commons.net.HttpClientHelper;
import jp.naver.common.android.notice.LineNoticeConfig;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;
import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.activity.modules.GrowthyModule;
import org.cocos2dx.lib.linecocos.activity.modules.LitmusModule;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.cocos2dx.model.Cocos2dxRequestData;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.HttpLoaderAsync;
import org.cocos2dx.lib.linecocos.http.HttpRequestFactory;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.http.exception.NetworkDisableException;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.line.LineAuthAPI;
import org.cocos2dx.lib.linecocos.line.login.LoginConfigure;
import org.cocos2dx.lib.linecocos.line.login.LoginConfigureListener;
import org.cocos2dx.lib.linecocos.push.OfflinePushManager;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.utils.AppVersionProvider;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.utils.LanguageUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.NationUtil;
import org.cocos2dx.lib.linecocos.view.TermsOfUseActivity;

public class LoginCocos2dxToApp {

    /**
     * JSON property that carries the status code in every answer sent back, e.g. {"resCode":401}.
     */
    private static final String RES_CODE = "resCode";
    /**
     * Key inside the server's "result" object that holds the user's mid.
     */
    private static final String LOGIN_LINE_ID_NAME = "mid";

    /**
     * Request type values carried next to the callback key; termsOfUseSuccess and
     * postLoadSuccessProcess compare only against GUEST_LOGIN_PARAM, so any other value is handled
     * as an account login.
     */
    private static final String LOGIN_PARAM = "login";
    private static final String GUEST_LOGIN_PARAM = "guestLogin";

    private static Activity mActivity;
    private static ForceExitListener mForceExitListener;

    private static LineSdkContext lineSdkContext;
    private static LoginConfigure loginConfigure;

    /**
     * Callback key of the request in progress; every CALLER_ method sets it, the asynchronous
     * result reads it, and it is reset to empty once answered or handed on to the HTTP step.
     */
    private static String mReturnKey = "";
    /**
     * Set only by CALLER_LOGIN_COOKIE, so the listener picks a cookie-login URL instead of an auth
     * URL; cleared together with mReturnKey.
     */
    private static boolean mIsCookieLogin = false;


    /**
     * One callback for both login and logout results: status 0 is success, with isLogin telling a
     * login from a logout, while -1 and -2 are errors.
     */
    private static LoginConfigureListener loginConfigureListener = new LoginConfigureListener() {
        @Override
        public void onLoginAsyncComplete(int status, String statusMessage, boolean isLine,
                                         boolean isLogin, String mid) {
            String hostURL;
            String cookieStr;

            if (status == 0 && isLogin) {
                // Guest login: the SDK's MID is saved under _GUEST_MID_KEY so a later account
                // login can send it and take the guest-upgrade path below.
                if (isLine == false) {
                    // 가입 후 프로세스
                    if (mIsCookieLogin) {
                        hostURL = HostUrl.getGuestCookieLoginUrl();
                    } else {
                        hostURL = HostUrl.getGuestAuthUrl();
                    }

                    cookieStr = LineCocosCookie.getInstance().
                            getGuestCookieStr(
                                    loginConfigure.getAuthAdapterCore().getAccessToken(), mid);
                    // MID 업데이트
                    LCPrefUtil.getInstance().putString(
                            "_GUEST_MID_KEY", loginConfigure.getAuthAdapterCore().getMID());
                    // The request data is built from mReturnKey here, before it is cleared at the
                    // end of this method, so the HTTP result still knows which key to answer.
                    getAccessToken(hostURL, cookieStr,
                            new Cocos2dxRequestData(mReturnKey, GUEST_LOGIN_PARAM));
                } else {
                    // 로그인 후 프로세스
                    String guestMid = LCPrefUtil.getInstance().getString("_GUEST_MID_KEY", "");

                    // A stored guest MID sends even a cookie login to the auth URL, and the signup
                    // cookie carries that MID; with none stored, guestMid is the empty string.
                    if (StringUtils.isBlank(guestMid) == false) {
                        // Guest 회원 업데이트
                        hostURL = HostUrl.getLineAuthUrl();
                    } else {
                        if (mIsCookieLogin) {
                            hostURL = HostUrl.getLineCookieLoginUrl();
                        } else {
                            hostURL = HostUrl.getLineAuthUrl();
                        }
                    }

                    cookieStr = LineCocosCookie.getInstance().
                            getSignupCookieStr(
                                    loginConfigure.getAuthAdapterCore().getAccessToken(), guestMid);
                    getAccessToken(hostURL, cookieStr, new Cocos2dxRequestData(mReturnKey, LOGIN_PARAM));
                }
            } else if (status == 0 && isLogin == false) {
                // Logout: services stop first, and any exception there is only logged so the 200
                // answer is still sent.
                try {
                    stopServicesAfterLogout();
                } catch (Exception e) {
                    LogObjects.MAIN_LOG.error(e);
                }

                JsonObject jsonResponse = new JsonObject();
                jsonResponse.addProperty(RES_CODE, 200);
                AppToCocos2dx.nativeResponse(mReturnKey, jsonResponse.toString(), 1);
            }

            // -1 answers 401 and -2 answers 20001; any other non-zero status sends nothing but
            // still clears the pending key below.
            if (status == -1) {
                JsonObject jsonResponse = new JsonObject();
                jsonResponse.addProperty(RES_CODE, 401);
                AppToCocos2dx.nativeResponse(mReturnKey, jsonResponse.toString(), 1);
            } else if (status == -2) {
                JsonObject jsonResponse = new JsonObject();
                jsonResponse.addProperty(RES_CODE, 20001);
                AppToCocos2dx.nativeResponse(mReturnKey, jsonResponse.toString(), 1);
            }

            mReturnKey = "";
            mIsCookieLogin = false;
        }
    };

    /**
     * Must run before any CALLER_ method: it creates loginConfigure, which they all dereference,
     * and registers the listener that answers them. The activity is kept for starting the terms
     * screen and for the block-user popup strings.
     */
    public static void initWithActivity(Activity activity, ForceExitListener forceExitListener) {
        mActivity = activity;
        mForceExitListener = forceExitListener;
        // sdkContext 초기화
        lineSdkContext = LineSdkContextManager.getSdkContext();

        loginConfigure = new LoginConfigure(mActivity, lineSdkContext, "NONE");
        loginConfigure.initializeLogin();
        loginConfigure.setLoginConfigureListener(loginConfigureListener);
    }

    /**
     * Signup goes through the terms screen first; the login itself starts only from
     * termsOfUseSuccess.
     */
    public static void CALLER_LOGIN_SIGNUP(String key, String value) {
        mReturnKey = key;
        showTermsOfUse(new Cocos2dxRequestData(key, LOGIN_PARAM));
    }

    public static void CALLER_LOGIN_COOKIE(String key, String value) {
        mReturnKey = key;
        mIsCookieLogin = true;

        // True means an attempt started and the listener will answer; false means no existing
        // login was detected, so the 401 is sent here and the state reset.
        boolean isCallSuccess = loginConfigure.login();

        // 로그인 감지 안될 경우 즉시 Fail Callback 호출
        if (isCallSuccess == false) {
            JsonObject jsonResponse = new JsonObject();
            jsonResponse.addProperty(RES_CODE, 401);
            AppToCocos2dx.nativeResponse(key, jsonResponse.toString(), 1);

            mReturnKey = "";
            mIsCookieLogin = false;
        }
    }

    public static void CALLER_LOGIN_GUEST(String key, String value) {
        mReturnKey = key;
        showTermsOfUse(new Cocos2dxRequestData(key, GUEST_LOGIN_PARAM));
    }

    public static void CALLER_LOGIN_LOGOUT(String key, String value) {
        mReturnKey = key;
        // The answer arrives through the listener's logout branch (200) or its error statuses.
        loginConfigure.logout();
    }

    /**
     * 이용약관 화면 표시
     */
    private static void showTermsOfUse(Cocos2dxRequestData cocos2dxRequestData) {
        // Without an activity nothing starts, and the key stays pending until the next request
        // replaces it.
        if (mActivity != null) {
            // 약관팝업 진입 이전 연동된 로그인 정보 삭제
            loginConfigure.logoutWithoutCallback();

            Intent i = new Intent(mActivity, TermsOfUseActivity.class);
            // Key and value travel as extras so the terms screen's result can be rebuilt into a
            // Cocos2dxRequestData for the success or cancel path.
            i.putExtra(LineCocos2dxActivity.INTENT_COCOS2DX_KEY, cocos2dxRequestData.getKey());
            i.putExtra(LineCocos2dxActivity.INTENT_COCOS2DX_VALUE, cocos2dxRequestData.getValue());
            mActivity.startActivityForResult(i, LineCocos2dxActivity.REQUEST_CODE_TERMS_OF_USE);

            // disable transition animation
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * TermsOfUse Activity 성공적으로 수행 후 callback
     */
    public static void termsOfUseSuccess(Cocos2dxRequestData cocos2dxRequestData) {
        // Only the exact guestLogin value starts a guest login; login or any other value starts an
        // account login.
        if (cocos2dxRequestData.getValue().equals(GUEST_LOGIN_PARAM)) {
            loginConfigure.guestLogin();
        } else {
            loginConfigure.lineLogin();
        }
    }

    /**
     * TermsOfUse Activity 성공적으로 수행안한 경우 callback
     */
    public static void termsOfUseCancel(Cocos2dxRequestData cocos2dxRequestData) {
        String errJsonStr;
        // Blank key and value gives 10010 "a2a canceled", anything else 20001 "terms failed";
        // either way the answer goes to mReturnKey, not to the key in the request data.
        if (StringUtils.isBlank(cocos2dxRequestData.getKey())
                && StringUtils.isBlank(cocos2dxRequestData.getValue())) {
            errJsonStr = NativeJsonResponseGenerator.getErrJsonString("a2a canceled", 10010);
        } else {
            errJsonStr = NativeJsonResponseGenerator.getErrJsonString("terms failed", 20001);
        }

        AppToCocos2dx.nativeResponse(mReturnKey, errJsonStr, 1);
        mReturnKey = "";
    }

    /**
     * LG Sign in 수행.
     *
     * @param hostURL    : signin 성공시 mid, usrid 얻는 host URL
     * @param cookieStr  : signin/in COOKIE for host
     * @param requestData : cocos2dx 요청정보(signin, signup 여부, 콜백 key)
     */
    private static void getAccessToken(final String hostURL, final String cookieStr,
                                       final Cocos2dxRequestData requestData) {

        // The whole request build is posted to the main thread's looper, so the loader is created
        // and executed there whichever thread the listener called from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<org.apache.http.Header> headerList = new ArrayList<org.apache.http.Header>();
                // The cookie carries the SDK token; the other headers add the SIM nation code,
                // saved language, the SDK's cached user agent, market id and network operator.
                headerList.add(new BasicHeader("Cookie", cookieStr));
                headerList.add(new BasicHeader("Nation-Code",
                        NationUtil.getSimNationCodeOrEmptyString()));
                headerList.add(new BasicHeader("Accept-Language",
                        LanguageUtil.getLanguageUseSavedLang(LineCocosApplication.getContext())));
                headerList.add(new BasicHeader("User-Agent",
                        // LINE SDK에서 등록한 USER_AGENT 가져오기
                        HttpClientHelper.getCachedUserAgent(LineCocosApplication.getContext(),
                                LineAuthAPI.getInstance().getAppId())));
                headerList.add(new BasicHeader(
                        "marketId", LineCocosApplication.getInstance().getMarketId()));
                headerList.add(new BasicHeader("x-lgac", NationUtil.getNetworkOperator()));

                HttpRequestBase requestBase = HttpRequestFactory.createHttpGet(hostURL, headerList);
                HttpLoaderAsync httpLoader = new HttpLoaderAsync(requestBase, new HttpListener() {
                    @Override
                    public void onHttpLoadSuccess(final HttpResultModel httpData) {
                        postLoadSuccessProcess(httpData, requestData);
                    }

                    @Override
                    public void onHttpLoadFailure(final Exception e) {
                        postLoadFailureProcess(e, requestData);
                    }
                }, false);
                httpLoader.execute();
            }
        });
    }

    private static void postLoadSuccessProcess(HttpResultModel httpData, Cocos2dxRequestData requestData) {
        // Nothing is sent when the request data says no response is required.
        if (requestData.isRequireResponse()) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonResponse = new JsonObject();
            JsonObject httpDataObj = null;

            boolean isLoginSuccess = false;
            String lineId = "";
            String userId = "";
            boolean isGuest = requestData.getValue().equals(GUEST_LOGIN_PARAM);

            String httpResponseString = httpData.getResponseToString();
            if (StringUtils.isEmpty(httpResponseString) == false) {
                JsonElement httpDataElem = null;
                try {
                    httpDataElem = jsonParser.parse(httpResponseString);
                } catch (JsonParseException e) {
                    // A body that is not JSON, such as an error page, is taken as no body.
                }
                if (httpDataElem != null && httpDataElem.isJsonObject()) {
                    httpDataObj = httpDataElem.getAsJsonObject();
                }
            }

            int responseCode = httpData.getResCode();
            // An empty response body, or one that is not a JSON object, gives 401.
            if (httpDataObj == null) {
                jsonResponse.addProperty(RES_CODE, 401);
            } else {
                // For 400, 407 and 512 the server's body is passed through with resCode added,
                // e.g. a 407 body {"msg":"x"} becomes {"msg":"x","resCode":407}, and no services
                // start.
                if (responseCode == 400
                        || responseCode == 407
                        || responseCode == 512) {
                    httpDataObj.addProperty(RES_CODE, responseCode);

                    AppToCocos2dx.nativeResponse(requestData.getKey(), httpDataObj.toString(), 1);

                    return;
                } else {
                    // Any other status code is read as a sign-in result; a missing result object
                    // or a missing mid or user-id field throws inside this try and becomes 401.
                    try {
                        JsonObject resultObj = httpDataObj.getAsJsonObject("result");
                        // A blocked user gets the force-exit popup when a listener and activity
                        // are set, plus a 401 error answer; UserData and the stored guest MID stay
                        // untouched.
                        if (resultObj.has("block") && resultObj.get("block").getAsBoolean()) {
                            if (mForceExitListener != null && mActivity != null) {
                                mForceExitListener.onForceExit(mActivity.getString(R.string.cheating_popup_title),
                                        mActivity.getString(R.string.block_user_error), "");
                            }

                            String errJsonStr = NativeJsonResponseGenerator.getErrJsonString(
                                    "Block User!", 401);
                            AppToCocos2dx.nativeResponse(requestData.getKey(), errJsonStr, 1);

                            return;
                        }

                        lineId = resultObj.get(LOGIN_LINE_ID_NAME).getAsString();
                        userId = resultObj.get(AppSetting.LOGIN_APP_USER_ID_NAME).getAsString();

                        // The answer is the result object itself with resCode and the access
                        // cookie added, e.g. result {"mid":"a",...} under status 200 becomes
                        // {"mid":"a",...,"resCode":200} plus the cookie token property.
                        jsonResponse = httpDataObj.getAsJsonObject("result");
                        jsonResponse.addProperty(RES_CODE, responseCode);

                        String acToken = LineCocosCookie.getInstance().getAccessCookie(
                                httpData.getResHeaders());
                        jsonResponse.addProperty(AppSetting.COOKIE_TOKEN_NAME, acToken);

                        // UserData is filled before services start; an account login removes the
                        // guest MID so later account logins no longer take the guest-upgrade URL.
                        UserData.getInstance().init(lineId, userId, isGuest, acToken);
                        if (isGuest == false) {
                            LCPrefUtil.getInstance().remove("_GUEST_MID_KEY");
                        }

                        isLoginSuccess = true;
                    } catch (Exception e) {
                        // addProperty replaces any resCode set earlier, so an exception after
                        // jsonResponse became the result object still yields resCode 401.
                        jsonResponse.addProperty(RES_CODE, 401);
                    }
                }
            }

            // Service start-up errors are only logged, so a successful login is still answered.
            if (isLoginSuccess) {
                try {
                    startServicesAfterLoginSuccess(userId, lineId, isGuest);
                } catch (Exception e) {
                    LogObjects.MAIN_LOG.debug("startServicesAfterLoginSuccess exception : " +
                        e.getMessage());
                }
            }

            AppToCocos2dx.nativeResponse(requestData.getKey(), jsonResponse.toString(), 1);
        }
    }

    private static void postLoadFailureProcess(Exception e, Cocos2dxRequestData cocos2dxRequestData) {
        if (cocos2dxRequestData.isRequireResponse()) {
            JsonObject jsonResponse = new JsonObject();

            // A disabled network answers 10000; any other load failure answers 401.
            if (e instanceof NetworkDisableException) {
                jsonResponse.addProperty(RES_CODE, 10000);
            } else {
                jsonResponse.addProperty(RES_CODE, 401);
            }

            AppToCocos2dx.nativeResponse(cocos2dxRequestData.getKey(), jsonResponse.toString(), 1);
        }
    }


    /**
     * Sets the user id for the notice config, native logging and the cocos2dx side, then passes
     * mid, app id and version to LitmusModule. It creates and starts a GrowthyModule instance for
     * this user, and registers offline push only when push is allowed.
     */
    private static void startServicesAfterLoginSuccess(String userId, String lineId, boolean isGuest) {
        Context context = LineCocosApplication.getContext();

        // 유저 아이디 설정
        LineNoticeConfig.setUserId(userId);
        NeloLog.setUserID(userId);
        AppToCocos2dx.nativeNeloSetUserId(userId);

        // Litmus Service
        LitmusModule.setGameInfo(
                lineId, LineAuthAPI.getInstance().getAppId(), AppVersionProvider.getInstance().getAppVersion());

        // Growthy Service
        GrowthyModule.createInstance(context, lineId, isGuest);
        GrowthyModule.getInstance().startService();

        // Offline Push Service
        if (PushController.isPushAllow()) {
            OfflinePushManager.getInstance().register(context);
        }
    }

    /**
     * Undoes the login start-up: stops the current GrowthyModule instance and unregisters offline
     * push under the same push-allowed check.
     */
    private static void stopServicesAfterLogout() {
        GrowthyModule.getInstance().stopService();

        if (PushController.isPushAllow()) {
            OfflinePushManager.getInstance().unregister(LineCocosApplication.getContext());
        }
    }
}
