// Part of the LINE notice SDK (LAN) stand-in, not of the real SDK: where the real SDK fetches
// notices from its service, the stand-in reads them from a JSON file named by the System property
// "linecocos.notice.data" (stubs/notices.json for the start). No property or no file: no notices.
//
// {"notices":[{"id":1,"type":"banner"|"applink"|"exit","title":..,"contents":..,"link":..},...],
//  "boards":{"notice":[{"id":..,"title":..,"contents":..},...],"help":[...],"terms":[...]}}
package jp.naver.common.android.notice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.naver.common.android.notice.notification.model.NotificationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeDataFile {
    public static final String PROPERTY = "linecocos.notice.data";

    private final JSONObject root;

    private NoticeDataFile(JSONObject root) {
        this.root = root;
    }

    /** Reads the file afresh, so a changed file shows at the next request. */
    public static NoticeDataFile read() throws IOException, JSONException {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.trim().isEmpty() || !new File(path).isFile()) {
            return new NoticeDataFile(new JSONObject());
        }
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        return new NoticeDataFile(new JSONObject(text));
    }

    /** The notices to show: banners, app links and notices that close the app. */
    public List<NotificationData> getNotices() throws JSONException {
        return toList(root.optJSONArray("notices"), null);
    }

    /** The entries of one board, empty for a board the file does not hold. */
    public List<NotificationData> getBoardEntries(String category) throws JSONException {
        JSONObject boards = root.optJSONObject("boards");
        return toList(boards == null ? null : boards.optJSONArray(category), NotificationData.TYPE_BOARD);
    }

    private static List<NotificationData> toList(JSONArray array, String fixedType) throws JSONException {
        List<NotificationData> list = new ArrayList<NotificationData>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            String type = fixedType != null ? fixedType : item.getString("type");
            list.add(new NotificationData(item.optLong("id", i), type, item.optString("title", ""),
                    item.optString("contents", ""), item.optString("link", "")));
        }
        return list;
    }
}
