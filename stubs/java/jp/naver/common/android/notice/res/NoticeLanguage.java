// Stand-in for the string table of the LINE notice SDK (LAN): the SDK's own texts (board titles,
// the empty-board line) in the language LineNoticeConfig holds, else its default language, else
// English. Written from the app's calls (board_title_notice, board_title_help,
// board_title_terms_service).
package jp.naver.common.android.notice.res;

import java.util.HashMap;
import java.util.Map;

import jp.naver.common.android.notice.LineNoticeConfig;

public final class NoticeLanguage {
    private static final String[] KEYS = {
            "board_title_notice", "board_title_help", "board_title_terms_service", "board_empty" };

    private static final Map<String, String[]> TEXTS = new HashMap<String, String[]>();

    static {
        TEXTS.put("en", new String[] { "Notices", "Help", "Terms of Service", "There is nothing here yet." });
        TEXTS.put("ja", new String[] { "お知らせ", "ヘルプ", "利用規約", "まだ何もありません。" });
        TEXTS.put("ko", new String[] { "공지사항", "도움말", "이용약관", "아직 내용이 없습니다." });
        TEXTS.put("th", new String[] { "ประกาศ", "ช่วยเหลือ", "ข้อกำหนดการให้บริการ", "ยังไม่มีรายการ" });
        TEXTS.put("zh-Hant", new String[] { "公告", "說明", "服務條款", "目前沒有內容。" });
    }

    private NoticeLanguage() {
    }

    /** The text for key, or key itself when the SDK has no such text. */
    public static String getString(String key) {
        String[] texts = TEXTS.get(LineNoticeConfig.getLanguage());
        if (texts == null) {
            texts = TEXTS.get(LineNoticeConfig.getDefaultLanguage());
        }
        if (texts == null) {
            texts = TEXTS.get("en");
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return texts[i];
            }
        }
        return key;
    }
}
