/*
 * Holds the app's fixed configuration as static constants: identifiers, per-phase API hosts,
 * cookie domains and logging ids, endpoint paths, push and logging settings, and feature switches.
 * HostUrl reads the phase-specific groups (alpha, beta, rc, release), picks one by the current
 * phase and appends the endpoint paths to the chosen host. LineCocosApplication reads the manifest
 * key, notice and NeloLog settings during startup. The String, boolean, int and double fields are
 * compile-time constants, so Java inlines them into the classes that use them, and a change here
 * reaches those classes only when they are recompiled.
 */
package org.cocos2dx.lib.linecocos;

import com.linecorp.LGSTAGE.push.view.OffScreenPushShowingActivity;
import com.linecorp.LGSTAGE.push.view.OfflinePushShowingActivity;

public class AppSetting {
    /**
     * アプリID
     */
    public static final String APP_ID =            "lgstage";

    public static final String APP_ID_BETA =   "lgstage";

    public static final String SCC_ID =     "YOUR_SCC_ID";

    public static final String LAN_APP_ID = "YOUR_NOTICE_APP_ID";

    /**
     * Private so the class is never instantiated; all fields are static.
     */
    private AppSetting() {

    }

    public static final String API_VERSION = "";//APIバージョン


    // チャネルID
    public static final String CHANNEL_ID_BETA = "YOUR_BETA_CHANNEL_ID";
    public static final String CHANNEL_ID_RELEASE =   "YOUR_RELEASE_CHANNEL_ID";


    public static final String PUSH_SOUND_NAME = "sounds/push.ogg";


    public static final String SCC_SERVER_URL = "scc.example";


    /**
     * HostUrl.getNeloAppId gives alpha and beta the _BETA id, rc the _RC id and every other phase
     * NELO_APP_ID.
     */
    public static final String NELO_APP_ID = "YOUR_NELO_APP_ID";
    public static final String NELO_APP_ID_BETA = "YOUR_NELO_APP_ID_BETA";
    public static final String NELO_APP_ID_RC = "YOUR_NELO_APP_ID_RC";
    public static final boolean GROWTHY_ON = true;
    public static final String NOTI_TITLE = "LINE Stage";
    public static final Class<?> OFFSCREEN_PUSH_SHOWING_ACTIVITY = OffScreenPushShowingActivity.class;
    public static final Class<?> OFFLINE_PUSH_SHOWING_ACTIVITY = OfflinePushShowingActivity.class;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";


    public final static String SHOP_NAME = "SHOP_COIN";
    public static final boolean VIDEO_ON = false;


    public static final boolean SCC_ON = true;



    public static final String APP_ORIENTATION = "landscape";


    /**
     * Chosen by phase in HostUrl.getHostUrl and getHostDomain, with any phase other than alpha,
     * beta or rc getting HOST_URL_RELEASE. None ends with a slash and the paths below start with
     * one, so plain concatenation yields exactly one slash.
     */
    public static final String HOST_URL_ALPHA = "http://api.alpha.stage.example";
    public static final String HOST_URL_BETA = "https://api.beta.stage.example";
    public static final String HOST_URL_RC = "https://api.rc.stage.example";
    public static final String HOST_URL_RELEASE = "https://api.stage.example";

    /**
     * Each path is appended to the phase host by a matching HostUrl getter; in the beta phase, for
     * example, getLineAuthUrl returns HOST_URL_BETA followed by /signup/line.
     */
    public static final String LINE_AUTH_URI = "/signup/line";
    public static final String LINE_COOKIE_LOGIN_URI = "/login/line";
    public static final String GUEST_COOKIE_LOGIN_URI = "/login/guest";
    public static final String GUEST_AUTH_URI = "/signup/guest";
    public static final String PUSH_REGISTRATION_URI = "/push/register";
    //課金
    public static final String BILLING_CHARGE_URI = "/ruby/charge";
    public static final String BILLING_LIST_URI = "/ruby/list";
    public static final String BILLING_BALANCE_URI = "/ruby/balance";

    public static final String COOKIE_TOKEN_NAME = "ls_ac";
    public static final String LOGIN_APP_USER_ID_NAME = "usrid";
    public static final String DEVICE_ID_NAME = "udid";
    /**
     * Returned unchanged by HostUrl.getTermsUrl; the value ends at the lang= query parameter with
     * nothing after it.
     */
    public static final String TERMS_URL = "http://terms.example/LGAPP_term?lang=";


    public static final String LIMIT_SOUND = "";


    public static final String[] HIGH_PRIORITY_EFFECT =  {
            "normal_tap_left",
            "normal_tap_right",
            "rival_tap_right",
            "rival_tap_left",
            "cos_brown_01_left",
            "cos_sally_01_left",
            "quest_alert",
            "stage_ready_v",
            "stage_go_v",
            "fever_v",
            "fever_crowd",

            "combo_v1_en.ogg",
            "combo_v1_ja.ogg",
            "combo_v2_en.ogg",
            "combo_v2_ja.ogg",
            "combo_v3_en.ogg",
            "combo_v3_ja.ogg",
            "rival_start"
    };

    /**
     * Returned by HostUrl.getCookieUrl. The leading dot marks a cookie domain that also covers
     * subdomains, and rc and release share the same value.
     */
    public static final String HOST_COOKIE_BETA = ".beta.stage.example";
    public static final String HOST_COOKIE_ALPHA = ".alpha.stage.example";
    public static final String HOST_COOKIE_RC =   ".stage.example";
    public static final String HOST_COOKIE_RELEASE = ".stage.example";

    public static final String ANDROID_MANIFEST_MARKET_ID_KEY = "org.cocos2dx.lib.linecocos.MarketId";
    /**
     * If the manifest meta-data still holds exactly this text, LineCocosApplication.initMarketId
     * treats the market id as unset and stores an empty string.
     */
    public static final String ANDROID_MANIFEST_MARKET_ID_DEFAULT_VALUE = "{@MAVEN_REPLACE_MARKETID}";

    public static final double LIMIT_TIME = 1000;

    /*
        setting lan
     */
    public static final String LAN_DEFAULT_LANGUAGE = "en"; //デフォルトとなる言語

    public static final String LAN_MARKET_CODE = "googleplay";

    public static final boolean LAN_DEBUG = false; //デバッグするかどうか

    public static final String BASE_ACTIVITY_NAME = "LineStageAdr";//ベースアクティビティ名

    /**
     * Both parts are constants, so the concatenation is itself a compile-time constant and follows
     * any change to BASE_ACTIVITY_NAME.
     */
    public static final String ACTIVITY_START_BY_PUSH = "com.linecorp.LGSTAGE."+BASE_ACTIVITY_NAME;//プッシュで起動

    public static final String NOTI_ICON_RES_NAME = "icon";


    //npushのlogger
    public static final boolean NPUSH_LOGGER_DEBUG_MODE = false;


    //ログレベル
    public static final String LOG_LEVEL = "NONE";

    /**
     * LOG_LEVEL above holds the same text as LOG_LEVEL_NONE.
     */
    public static final String LOG_LEVEL_LOW = "LOW";

    public static final String LOG_LEVEL_MIDDLE = "MIDDLE";

    public static final String LOG_LEVEL_HIGH = "HIGH";

    public static final String LOG_LEVEL_NONE = "NONE";

    /**
     * HostUrl.getGuestLoginKeygenServerUrl returns the alpha server for both the alpha and beta
     * phases and GUEST_LOGIN_SERVER_URL for every other phase.
     */
    public static final String GUEST_LOGIN_SERVER_URL_ALPHA = "keygen-alpha.game.example";
    public static final String GUEST_LOGIN_SERVER_URL = "keygen.game.example";
    //nelo のサーバーURL
    public static final String NELO_SERVER_URL = "log-collector.example";
    //nelo のサーバーポート
    public static final int NELO_SERVER_PORT = 10006;
    //nelo のNDK用サーバーポート
    public static final int NELO_NDK_SERVER_PORT = 80;
    //guestログインのtimeout(秒)
    public static final int GUEST_LOGIN_TIMEOUT_IN_SEC = 10;

    public static final int LOW_MEMORY_SIZE = 256;

    public static final boolean LITMUS_ON = true;

    public static final boolean MINI_WEBVIEW_ON = true;

    public static final boolean ONLINE_PUSH_ON = false;
}
