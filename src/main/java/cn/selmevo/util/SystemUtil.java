/*
 * Reads the installed package's version name and code, and builds device identifiers from
 * Settings.Secure and Build. Both version getters go through getPackageInfo, which turns a missing
 * package into null, so they fall back to "" and 0 instead of throwing.
 */
package cn.selmevo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class SystemUtil {

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The ANDROID_ID of the device, or Build.UNKNOWN when there is none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? Build.UNKNOWN : androidId;
    }

    /**
     * Brand, model and device id, e.g. "google_Pixel_9774d56d682e549c": the cuid for Baidu TTS.
     */
    public static String getFullDeviceId(Context context) {
        return Build.BRAND + "_" + Build.MODEL + "_" + getDeviceId(context);
    }

    /**
     * Flags 0 asks for no extra package data, since only versionName and versionCode are read from
     * the result.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
