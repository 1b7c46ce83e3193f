/*
 * Null-safe emptiness checks for strings. A string made only of spaces, such as " ", counts as not
 * empty.
 */
package cn.selmevo.rpc.util;

public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
