/*
 * Walks the personal centre as the user with history. The fourth tab must show the name and no VIP
 * line. The account, points and game record screens are each opened and left with back. The game
 * records are visited twice, each time expecting a first page of ten and a second page after
 * scrolling to its end. Log-out returns home and clears the login flag.
 */
package cn.selmevo.self;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.fragment.self.BonusListViewFragment;
import cn.selmevo.fragment.self.GameListViewFragment;
import cn.selmevo.fragment.self.UserAccountViewFragment;
import cn.selmevo.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelfCentreTest {

    /** Name (no VIP date: nobody is VIP), account, points, two pages of game records on each visit, log-out. */
    @Test
    public void personalCentre() {
        Activity activity = Screens.login(Screens.HISTORY_USER);
        ((QMUITabSegment) activity.findViewById(R.id.tabs)).selectTab(3);
        Screens.waitForText(activity, "李明");
        // The idle lets the tab fill before its texts are scanned; a missing 会员有效期至 line means no
        // VIP date is shown.
        AppStart.idle(500);
        assertFalse(AppStart.texts(activity).stream().anyMatch(t -> t.startsWith("会员有效期至")));

        activity.findViewById(R.id.user_name_line).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof UserAccountViewFragment, 5000));
        Screens.waitForText(activity, Screens.HISTORY_USER);
        back(activity);

        activity.findViewById(R.id.bonus_line).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof BonusListViewFragment, 5000));
        Screens.waitForText(activity, "每日打卡奖励");
        // This seeded user's points total is expected to show as 13.
        assertEquals("13", ((TextView) activity.findViewById(R.id.gift_bonus)).getText().toString());
        back(activity);

        // Two visits check that reopening the screen again loads ten rows first and then more,
        // rather than keeping the earlier list.
        for (int visit = 0; visit < 2; visit++) {
            activity.findViewById(R.id.game_record_line).performClick();
            assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof GameListViewFragment, 5000));
            RecyclerView list = Screens.current(activity).getView().findViewById(R.id.recyclerView);
            // A first load of exactly ten rows is one page.
            assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
            Screens.waitForText(activity, "胜");
            Screens.waitForText(activity, "已完成");
            // Scrolling to position 9, the last row of the first page, should load the next page,
            // so the count grows past ten.
            list.smoothScrollToPosition(9);
            assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() > 10, 5000));
            back(activity);
        }

        activity.findViewById(R.id.logout_line).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof HomeFragment, 5000));
        // Reaching home alone is not enough; the stored login state must also be cleared.
        assertFalse(PreferenceManager.getInstance(activity).isLogin());
    }

    private static void back(Activity activity) {
        // onBackPressed pops the current screen, and the 800 ms idle lets the pop finish before
        // the next line is clicked.
        activity.onBackPressed();
        AppStart.idle(800);
    }
}
