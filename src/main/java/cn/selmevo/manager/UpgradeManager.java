/*
 * Holds the app's version constants, a singleton tied to the first fragment passed in, and a
 * helper that turns underscore-separated upgrade notes into lines.
 */
package cn.selmevo.manager;

import android.text.SpannableStringBuilder;

import cn.selmevo.base.BaseFragment;

public class UpgradeManager {

    // 当前版本号
    public static final int sCurrentVersion = 21;
    public static final String CURRENT_VERSION_NAME = "1.8.7";

    private static UpgradeManager sQDUpgradeManager;
    // 当前 fragment
    private BaseFragment mFragment;
    // 无效的版本号
    public static final int INVALIDATE_VERSION_CODE = 0;

    private UpgradeManager(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Only the first fragment is kept; later calls return the same instance.
     */
    public static final UpgradeManager getInstance(BaseFragment fragment) {

        if (sQDUpgradeManager == null) {
            sQDUpgradeManager = new UpgradeManager(fragment);
        }

        return sQDUpgradeManager;

    }

    public void check() {
    }

    public static CharSequence getUpgradeWord(String updateWordSource) {
        // String.split drops trailing empty pieces, so "a_b_" gives "a\nb\n", while a leading "_"
        // adds a blank first line.
        String[] splitRes = updateWordSource.split("_");

        SpannableStringBuilder spBuilder = new SpannableStringBuilder();

        for (String str :
                splitRes) {
            spBuilder.append(str).append("\n");
        }
        return spBuilder;
    }
}
