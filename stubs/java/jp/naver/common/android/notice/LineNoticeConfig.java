// Stand-in for the configuration of the LINE notice SDK (LAN), written from the app's calls
// (LineCocosApplication.initNotice, LineStageAdr, LoginCocos2dxToApp, LANNoticeBoardActivity).
// The stand-in uses the language (its strings, the board titles), the boards and board activity,
// "newly" (show each notice once) and debug (log what it does); app id, domain, country, market,
// extras, user id and valid user hosts are kept and logged, as the data file takes the service's place.
package jp.naver.common.android.notice;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import jp.naver.common.android.notice.board.NoticeBoardActivity;
import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.model.LineNoticeDomain;

public final class LineNoticeConfig {
    private static final String TAG = "LineNotice";

    private static boolean debug;
    private static String appId;
    private static LineNoticeDomain domain;
    private static String language;
    private static String defaultLanguage = "en";
    private static String country;
    private static String marketCode;
    private static boolean isNewly;
    private static Map<String, String> extras = new HashMap<String, String>();
    private static String userId;
    private static final Set<String> validUserHosts = new LinkedHashSet<String>();
    private static final Map<String, BoardInfo> boards = new LinkedHashMap<String, BoardInfo>();
    private static Class<? extends Activity> boardActivity = NoticeBoardActivity.class;

    private LineNoticeConfig() {
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setAppId(String value) {
        appId = value;
        log("app id " + value);
    }

    public static void setDomain(LineNoticeDomain value) {
        domain = value;
        log("domain " + value);
    }

    public static void setLanguage(String value) {
        language = value;
    }

    public static void setDefaultLanguage(String value) {
        defaultLanguage = value;
    }

    /** The set language, else the default language. */
    public static String getLanguage() {
        return language != null && !language.isEmpty() ? language : defaultLanguage;
    }

    public static String getDefaultLanguage() {
        return defaultLanguage;
    }

    public static void setCountry(String value) {
        country = value;
        log("country " + value);
    }

    public static void setMarketCode(String value) {
        marketCode = value;
        log("market " + value);
    }

    public static void setIsNewly(boolean value) {
        isNewly = value;
    }

    static boolean isNewly() {
        return isNewly;
    }

    public static void setExtras(Map<String, String> value) {
        extras = value == null ? new HashMap<String, String>() : value;
        log("extras " + extras);
    }

    public static void setUserId(String value) {
        userId = value;
        log("user " + value);
    }

    public static void addValidUserHost(String host) {
        validUserHosts.add(host);
        log("valid user hosts " + validUserHosts);
    }

    /** Registers the board of info.category; a later info for the same category replaces it. */
    public static void setBoardInfo(BoardInfo info) {
        boards.put(info.category, info);
    }

    /** The board registered for category, or null. */
    public static BoardInfo getBoardInfo(String category) {
        return boards.get(category);
    }

    public static void setBoardActivity(Class<? extends Activity> activityClass) {
        boardActivity = activityClass;
    }

    static Class<? extends Activity> getBoardActivity() {
        return boardActivity;
    }

    static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
