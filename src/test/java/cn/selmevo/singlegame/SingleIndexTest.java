/*
 * Checks that the books tab lists each textbook version's books, and that the version picked last
 * is selected again after the app is launched afresh.
 */
package cn.selmevo.singlegame;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SingleIndexTest {

    @Test
    public void versionsShowTheirBooksAndTheLastChoiceIsRemembered() throws Exception {
        Activity activity = Screens.login(Play.PLAYER);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(2);
        Screens.waitForText(activity, "人教版 七年级上册");
        Screens.tap(activity, "外研版");
        Screens.waitForText(activity, "外研版 七年级下册");

        Activity again = AppStart.launch();
        ((QMUITabSegment) again.findViewById(R.id.tabs)).selectTab(2);
        Screens.waitForText(again, "外研版 七年级上册");
        // Page 1 of the book pager is 外研版, the version chosen before the relaunch.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.bookListView)).getCurrentItem());
    }
}
