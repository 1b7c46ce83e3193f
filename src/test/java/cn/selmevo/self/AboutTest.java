/*
 * Opens the about screen from the fourth tab and checks the version text. It then follows the
 * privacy line to the web screen and looks for the policy heading in its page.
 */
package cn.selmevo.self;

import android.app.Activity;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.fragment.self.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** 关于 shows the version; its privacy line opens the policy the server names. */
    @Test
    public void aboutAndPrivacy() throws Exception {
        Activity activity = Screens.login(Screens.PLAIN_USER);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(3);
        // Index 3 selects the fourth tab; the half-second idle lets its page lay out before
        // about_line is clicked.
        AppStart.idle(500);
        activity.findViewById(R.id.about_line).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof AboutFragment, 5000));
        Screens.waitForText(activity, "v1.8.7");
        activity.findViewById(R.id.privacy_policy).performClick();
        // The privacy line must lead to the web screen before its page content can be read.
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof WebExplorerFragment, 5000));
        assertTrue(Screens.webPage(activity).contains("<h1>隐私政策</h1>"));
    }
}
