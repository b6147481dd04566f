// Stand-in for naver commons' configuration loader (jp.naver.android.commons.AppConfigLoader): the
// real one reads the phase from the app's build configuration; this one reads the Java System
// property "linecocos.phase" (LOCAL, ALPHA, BETA, RC or RELEASE; RELEASE when unset or unknown).
package jp.naver.android.commons;

import android.util.Log;

import java.util.Locale;

import jp.naver.android.commons.lang.Phase;

public class AppConfigLoader {
    public static final String PHASE_PROPERTY = "linecocos.phase";

    private AppConfigLoader() {
    }

    public static void initAppConfig() {
        String value = System.getProperty(PHASE_PROPERTY, Phase.RELEASE.name());
        Phase phase;
        try {
            phase = Phase.valueOf(value.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            Log.w("AppConfigLoader", "unknown phase \"" + value + "\", using RELEASE");
            phase = Phase.RELEASE;
        }
        AppConfig.setPhase(phase);
    }
}
