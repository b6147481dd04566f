// Stand-in for the service domain enum of the LINE notice SDK (LAN), written from the app's use of
// it (LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD)).
package jp.naver.common.android.notice.model;

public enum LineNoticeDomain {
    LINE3RD
}
