package cn.selmevo.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class DispUtil {

    /**
     * Lays the app out at the device's own density, whatever display size the user picked in the
     * system settings.
     */
    public static void disabledDisplayDpiChange(Resources res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration newConfig = res.getConfiguration();
            newConfig.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }
}
