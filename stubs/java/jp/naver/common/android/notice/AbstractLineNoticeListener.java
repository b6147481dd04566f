// Stand-in for the listener class of the LINE notice SDK (LAN), written from the app's use of it:
// the SDK hands banner notices, app links and a close-the-app request to it.
package jp.naver.common.android.notice;

import jp.naver.common.android.notice.notification.model.NotificationData;

public abstract class AbstractLineNoticeListener {

    /** A banner notice to show in the app's BannerView. */
    public abstract void onShowBanner(NotificationData data);

    /** The link of an app-link notice, for the app to follow. */
    public abstract void onReceiveAppLink(String link);

    /** A notice closed the app and nobody else ended it: the app should leave the foreground. */
    public abstract void onMoveTaskToBack();
}
