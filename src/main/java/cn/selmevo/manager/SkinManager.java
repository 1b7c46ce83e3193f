/*
 * Registers the app's four QMUI skins, picks the starting skin from the saved index and the system
 * night-mode flag, and applies and stores later user choices through PreferenceManager.
 */
package cn.selmevo.manager;

import android.content.Context;
import android.content.res.Configuration;

import cn.selmevo.IndexApplication;
import cn.selmevo.R;

import com.qmuiteam.qmui.skin.QMUISkinManager;

public class SkinManager {
    public static final int SKIN_BLUE = 1;
    public static final int SKIN_DARK = 2;
    public static final int SKIN_WHITE = 3;
    public static final int SKIN_GREEN = 5;

    public static void install(Context context) {
        QMUISkinManager qmuiSkinManager = QMUISkinManager.defaultInstance(context);
        qmuiSkinManager.addSkin(SKIN_BLUE, R.style.app_skin_blue);
        qmuiSkinManager.addSkin(SKIN_DARK, R.style.app_skin_dark);
        qmuiSkinManager.addSkin(SKIN_WHITE, R.style.app_skin_white);
        qmuiSkinManager.addSkin(SKIN_GREEN, R.style.app_skin_green);

        // Night mode is read from the uiMode bits; the override below is applied but not saved, so
        // the stored index stays as the user chose it.
        boolean isNightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int index = PreferenceManager.getInstance(context).getSkinIndex();
        // For example, a saved GREEN (5) at night switches to DARK (2), and a saved DARK by day
        // switches to BLUE (1); otherwise the saved index is used.
        if (isNightMode && index != SKIN_DARK) {
            qmuiSkinManager.changeSkin(SKIN_DARK);
        } else if (!isNightMode && index == SKIN_DARK) {
            qmuiSkinManager.changeSkin(SKIN_BLUE);
        } else {
            qmuiSkinManager.changeSkin(index);
        }

    }

    public static void changeSkin(int index) {
        QMUISkinManager qmuiSkinManager = QMUISkinManager.defaultInstance(IndexApplication.getContext());
        qmuiSkinManager.changeSkin(index);
        PreferenceManager.getInstance(IndexApplication.getContext()).setSkinIndex(index);
    }

    /**
     * Reports QMUI's active skin, which after install can differ from the saved index.
     */
    public static int getCurrentSkin() {
        QMUISkinManager qmuiSkinManager = QMUISkinManager.defaultInstance(IndexApplication.getContext());
        return qmuiSkinManager.getCurrentSkin();
    }
}
