/*
 * Null-tolerant string tests: null counts as empty, and two nulls are equal.
 */
package cn.uc.gamesdk.lib.text;

/** String checks. */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean hasText(String s) {
        return isNotEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** http or https URL. */
    public static boolean isUrl(String s) {
        if (s == null) {
            return false;
        }
        String l = s.trim().toLowerCase();
        return (l.startsWith("http://") && l.length() > 7) || (l.startsWith("https://") && l.length() > 8);
    }
}
