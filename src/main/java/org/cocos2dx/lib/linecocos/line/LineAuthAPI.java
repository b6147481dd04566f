/*
 * An eager singleton that picks one of two app ids from AppSetting. It reads the phase from
 * AppConfig on every call, so the answer always matches the current phase.
 */
package org.cocos2dx.lib.linecocos.line;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;

import org.cocos2dx.lib.linecocos.AppSetting;

/**
 * The app id the sign-in services know this app by: APP_ID in RELEASE, APP_ID_BETA otherwise.
 */
public class LineAuthAPI {
    private static final LineAuthAPI INSTANCE = new LineAuthAPI();

    private LineAuthAPI() {
    }

    public static LineAuthAPI getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return AppConfig.getPhase() == Phase.RELEASE ? AppSetting.APP_ID : AppSetting.APP_ID_BETA;
    }
}
