package cn.selmevo.self;

import android.app.Activity;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** A week after the last check home offers the new version, as does the manual check; a user it was not rolled out to is up to date. */
    @Test
    public void upgradeCheck() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setUpgradeCheckTime(0L);
        Activity activity = Screens.login(Screens.HISTORY_USER);
        Screens.waitForText(activity, "拼写背单词(1.9.2)版本更新");
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        checkUpdate(activity);
        Screens.waitForText(activity, "拼写背单词(1.9.2)版本更新");

        Activity upToDate = Screens.login(Screens.PLAIN_USER);
        checkUpdate(upToDate);
        Screens.waitForText(upToDate, "当前已经是最新版本");
    }

    private static void checkUpdate(Activity activity) {
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(3);
        AppStart.idle(500);
        activity.findViewById(R.id.check_update_line).performClick();
    }
}
