// Stand-in for one notice of the LINE notice SDK (LAN). The app only passes it on; its fields are
// those of the stand-in's data file (see NoticeDataFile).
package jp.naver.common.android.notice.notification.model;

public class NotificationData {
    /** Shown in the app's banner; a tap on it reports the link. */
    public static final String TYPE_BANNER = "banner";
    /** Its link goes to the app (AbstractLineNoticeListener.onReceiveAppLink). */
    public static final String TYPE_APP_LINK = "applink";
    /** Closes the app: title and contents are shown, then the app ends (link opened if any). */
    public static final String TYPE_FORCE_EXIT = "exit";
    /** An entry of a notice board. */
    public static final String TYPE_BOARD = "board";

    private final long id;
    private final String type;
    private final String title;
    private final String contents;
    private final String link;

    public NotificationData(long id, String type, String title, String contents, String link) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.contents = contents;
        this.link = link;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getLink() {
        return link;
    }
}
