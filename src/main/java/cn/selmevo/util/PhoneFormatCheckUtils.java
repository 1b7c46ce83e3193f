package cn.selmevo.util;

import java.util.regex.Pattern;

public class PhoneFormatCheckUtils {

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19, e.g. 13812345678.
     */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isChinaPhoneLegal(String str) {
        return CHINA_MOBILE.matcher(str).matches();
    }
}
