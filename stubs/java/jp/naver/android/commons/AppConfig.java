// Stand-in for naver commons' app configuration (jp.naver.android.commons.AppConfig): the
// process-wide phase, RELEASE until AppConfigLoader or setPhase sets another.
package jp.naver.android.commons;

import jp.naver.android.commons.lang.Phase;

public class AppConfig {
    private static volatile Phase sPhase = Phase.RELEASE;

    private AppConfig() {
    }

    public static Phase getPhase() {
        return sPhase;
    }

    public static void setPhase(Phase phase) {
        sPhase = phase;
    }
}
