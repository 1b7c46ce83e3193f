/*
 * Builds the header maps passed to the Retrofit service methods. One map holds a full device, OS
 * and app description for login-style calls, and the other holds only the device id plus the
 * stored token. Each call returns a new HashMap, so a caller can add entries without affecting
 * other requests.
 */
package cn.selmevo.rpc.util;

import android.content.Context;
import android.os.Build;

import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class HeaderUtil {

    private static final String DEVICE_MODEL_KEY = "deviceModel";
    /**
     * Build values are read once, when the class is loaded, and every map reuses them.
     */
    private static final String DEVICE_MODEL_VALUE = Build.MODEL;
    private static final String DEVICE_VENDOR_KEY = "deviceVendor";
    private static final String DEVICE_VENDOR_VALUE = Build.BRAND;
    private static final String OS_NAME = "osName";
    private static final String DEFAULT_OS_NAME = "Android";
    private static final String OS_VERSION = "osVersion";
    private static final String OS_VERSION_NO = Build.VERSION.RELEASE;
    private static final String APP_VERSION = "appVersion";
    private static final String APP_CODE = "appCode";
    private static final String DEVICE_ID = "deviceId";
    private static final String TOKEN_KEY = "token";

    /**
     * Carries no token, only device, OS and app version details. The int version code is turned
     * into text because every map value must be a String.
     */
    public static Map<String, String> generateLoginHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(DEVICE_MODEL_KEY, DEVICE_MODEL_VALUE);
        headers.put(DEVICE_VENDOR_KEY, DEVICE_VENDOR_VALUE);
        headers.put(OS_NAME, DEFAULT_OS_NAME);
        headers.put(OS_VERSION, OS_VERSION_NO);
        headers.put(APP_VERSION, SystemUtil.getAppVersionName(context));
        headers.put(APP_CODE, String.valueOf(SystemUtil.getAppVersionCode(context)));
        headers.put(DEVICE_ID, SystemUtil.getDeviceId(context));
        return headers;
    }

    public static Map<String, String> generateHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(DEVICE_ID, SystemUtil.getDeviceId(context));
        // Reads the token from PreferenceManager on every call, so a token saved after login
        // appears in maps built afterwards.
        headers.put(TOKEN_KEY, PreferenceManager.getInstance(context).getToken());
        return headers;
    }
}
