/*
 * Two start-up checks under Robolectric: a plain launch must land on the home screen with its four
 * tabs in order and the home buttons, and a start after logging in must open the screen asked for
 * with nothing of the log-in screen left above it. Both launch, open and run the looper through
 * AppStart, and read the screen back as the list of texts it shows.
 */
package cn.selmevo;

import android.app.Activity;
import android.os.Bundle;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.fragment.self.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithItsTabsAndButtons() throws Exception {
        Activity activity = AppStart.launch();
        // Running the looper first lets the home fragment and its tab segment settle before they
        // are read.
        AppStart.idle(1000);

        assertTrue(((QMUIFragmentActivity) activity).getCurrentFragment() instanceof HomeFragment);
        QMUITabSegment tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        // Titles are collected in tab index order, so the comparison checks the order as well as
        // the names.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTab(i).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "双人比赛", "单人比赛", "个人中心"), titles);
        assertTrue(AppStart.texts(activity).containsAll(
                Arrays.asList("开始拼写", "开始测试", "中考真题", "高考真题", "四级真题", "六级真题")));
    }

    /** With a user the start logs in first, closing the log-in screen's permission dialog, so the screen asked for shows alone. */
    @Test
    public void startWithUserShowsTheScreenAlone() {
        assertNotNull(AppStart.login(Screens.PLAIN_USER, "123456"));
        Activity activity = AppStart.open(AboutFragment.class, new Bundle());
        AppStart.idle(1000);
        // The version text shows that the About screen itself was drawn.
        assertTrue(AppStart.texts(activity).contains("v1.8.7"));
        // The log-in screen's permission notice starts with this text; finding no such text shows
        // the notice was closed and did not stay on top.
        assertFalse(AppStart.texts(activity).stream().anyMatch(t -> t.startsWith("为保证您正常、安全地使用")));
    }
}
