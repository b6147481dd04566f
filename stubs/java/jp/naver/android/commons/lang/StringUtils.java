// Stand-in for naver commons' string helpers (jp.naver.android.commons.lang.StringUtils).
package jp.naver.android.commons.lang;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true for null and ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true for null, "" and text of whitespace only
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
