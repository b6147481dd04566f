// Stand-in for the board description of the LINE notice SDK (LAN), written from the app's use of
// it: one board per category with the title its header shows.
package jp.naver.common.android.notice.board.model;

public class BoardInfo {
    public String category;
    public String headerTitle;
}
