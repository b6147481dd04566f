/*
 * Turns the current build phase into concrete server addresses. Every phase-dependent getter reads
 * AppConfig.getPhase() on each call, so nothing is cached and a phase set later, such as the
 * LOCAL-to-BETA rewrite in LineCocosApplication.onCreate, is seen by later calls. The phase
 * switches choose among AppSetting constants, with any unlisted phase falling to the release
 * value, and the endpoint getters append an AppSetting path to getHostUrl().
 */
package org.cocos2dx.lib.linecocos;

import java.net.URI;
import java.net.URISyntaxException;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class HostUrl {

    /**
     * @return フェーズに応じたAPIホストURL
     */
    public static String getHostUrl() {
        Phase phase = AppConfig.getPhase();

        String hostUrl;

        // ALPHA, BETA and RC map to their own hosts; every other phase value reaches the default
        // branch.
        switch (phase) {
            case ALPHA: {
                hostUrl = AppSetting.HOST_URL_ALPHA;
                break;
            }

            case BETA: {
                hostUrl = AppSetting.HOST_URL_BETA;
                break;
            }

            case RC: {
                hostUrl = AppSetting.HOST_URL_RC;
                break;
            }
            default:{
                hostUrl = AppSetting.HOST_URL_RELEASE;
                break;
            }
        }
        return hostUrl;
    }

    /**
     * Uses the same phase-to-host choice as getHostUrl, then strips the scheme and any path
     * through java.net.URI so only the host name remains; LineCocosApplication.initNotice
     * registers this value with the notice library.
     */
    public static String getHostDomain() {
        Phase phase = AppConfig.getPhase();

        String hostUrl;

        switch (phase) {
            case ALPHA: {
                hostUrl = AppSetting.HOST_URL_ALPHA;
                break;
            }

            case BETA: {
                hostUrl = AppSetting.HOST_URL_BETA;
                break;
            }

            case RC: {
                hostUrl = AppSetting.HOST_URL_RC;
                break;
            }
            default:{
                hostUrl = AppSetting.HOST_URL_RELEASE;
                break;
            }
        }
        // Returned when the URL cannot be parsed, after the warning is logged.
        String host = "";
        try {
            URI uri = new URI(hostUrl);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            LogObjects.MAIN_LOG.warn("getHostDomain error = " + e.getMessage());
        }

        return host;
    }

    /**
     * Returns a cookie domain rather than a URL; RC and the default case yield the same AppSetting
     * value.
     */
    public static String getCookieUrl() {
        Phase phase = AppConfig.getPhase();

        String hostUrl;

        switch (phase) {
            case ALPHA: {
                hostUrl = AppSetting.HOST_COOKIE_ALPHA;
                break;
            }

            case BETA: {
                hostUrl = AppSetting.HOST_COOKIE_BETA;
                break;
            }

            case RC: {
                hostUrl = AppSetting.HOST_COOKIE_RC;
                break;
            }
            default:{
                hostUrl = AppSetting.HOST_COOKIE_RELEASE;
                break;
            }
        }
        return hostUrl;
    }

    public static String getNeloServerUrl() {
        return  AppSetting.NELO_SERVER_URL;
    }

    public static int getNeloServerPort() {
        return  AppSetting.NELO_SERVER_PORT;
    }

    public static int getNeloNdkServerPort() {
        return AppSetting.NELO_NDK_SERVER_PORT;
    }

    public static String getNeloAppId() {
        Phase phase = AppConfig.getPhase();

        String id;

        // ALPHA shares the beta id with BETA; only RC and the default case have ids of their own.
        switch (phase) {
            case ALPHA: {
                id = AppSetting.NELO_APP_ID_BETA;
                break;
            }

            case BETA: {
                id = AppSetting.NELO_APP_ID_BETA;
                break;
            }

            case RC: {
                id = AppSetting.NELO_APP_ID_RC;
                break;
            }
            default:{
                id = AppSetting.NELO_APP_ID;
                break;
            }
        }
        return id;
    }

    public static String getGuestLoginKeygenServerUrl() {
        Phase phase = AppConfig.getPhase();

        String url;

        // There is no RC case: RC takes the default keygen server, while ALPHA and BETA both use
        // the alpha one.
        switch (phase) {
            case ALPHA: {
                url = AppSetting.GUEST_LOGIN_SERVER_URL_ALPHA;
                break;
            }

            case BETA: {
                url = AppSetting.GUEST_LOGIN_SERVER_URL_ALPHA;
                break;
            }
            default:{
                url = AppSetting.GUEST_LOGIN_SERVER_URL;
                break;
            }
        }
        return url;
    }

    /**
     * Example: in the BETA phase this yields HOST_URL_BETA immediately followed by LINE_AUTH_URI.
     * The endpoint getters below follow the same host-plus-path pattern.
     */
    public static String getLineAuthUrl() {
        return getHostUrl() + AppSetting.LINE_AUTH_URI;
    }

    public static String getLineCookieLoginUrl() {
        return getHostUrl() + AppSetting.LINE_COOKIE_LOGIN_URI;
    }

    public static String getGuestCookieLoginUrl() {
        return getHostUrl() + AppSetting.GUEST_COOKIE_LOGIN_URI;
    }

    public static String getGuestAuthUrl() {
        return getHostUrl() + AppSetting.GUEST_AUTH_URI;
    }

    public static String getPushRegistrationUrl() {
        return getHostUrl() + AppSetting.PUSH_REGISTRATION_URI;
    }

    public static String getVersionUrl() {
        return HostUrl.getHostUrl() + AppSetting.API_VERSION;
    }

    public static String getBillingChargeUrl() {
        return getHostUrl() +AppSetting.BILLING_CHARGE_URI;
    }

    public static String getBillingListUrl() {
        return getHostUrl() +AppSetting.BILLING_LIST_URI;
    }

    public static String getBillingBalance() {
        return getHostUrl() +AppSetting.BILLING_BALANCE_URI;
    }

    /**
     * Unlike the endpoint getters it ignores the phase and returns the constant as is.
     */
    public static String getTermsUrl() {
        return AppSetting.TERMS_URL;
    }

}
