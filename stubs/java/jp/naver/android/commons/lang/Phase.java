// Stand-in for naver commons' service phase (jp.naver.android.commons.lang.Phase): the stage of
// servers the app talks to, from a developer's own machine to the public release.
package jp.naver.android.commons.lang;

public enum Phase {
    LOCAL,
    ALPHA,
    BETA,
    RC,
    RELEASE
}
