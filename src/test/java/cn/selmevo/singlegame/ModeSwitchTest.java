/*
 * Checks that a unit's 拼写 entry opens the game in the saved mode, and that switching mode inside
 * the game opens the other screen and saves the choice. The loop runs twice, so the first round
 * switches away from whichever mode was stored and the second round switches back. Both directions
 * are checked whatever the stored preference was at the start.
 */
package cn.selmevo.singlegame;

import android.app.Activity;
import android.os.Bundle;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.SingleGameFragment;
import cn.selmevo.fragment.singlegame.SingleTouchGameFragment;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModeSwitchTest {

    @Test
    public void chosenModeOpensAndIsUsedNextTime() {
        Screens.login(Play.PLAYER);
        Bundle args = new Bundle();
        args.putString("bookId", "11");
        args.putString("bookName", "人教版 七年级上册");
        Activity activity = AppStart.open(UnitListViewFragment.class, args);
        Screens.waitForText(activity, "Unit 1 My name's Gina.");
        Screens.tap(activity, "拼写");
        // Whichever game the saved mode opens, choosing the other mode opens it and is saved.
        for (int round = 0; round < 2; round++) {
            // This wait has no assert, because the entry tap may open either game depending on the
            // stored mode.
            AppStart.idleUntil(() -> Screens.current(activity) instanceof SingleGameFragment
                    || Screens.current(activity) instanceof SingleTouchGameFragment, 5000);
            Class<?> other = Screens.current(activity) instanceof SingleGameFragment
                    ? SingleTouchGameFragment.class : SingleGameFragment.class;
            Screens.tap(activity, "模式");
            // The dialog item names the target mode: 拼写模式 leads to SingleGameFragment and 极速模式 to
            // SingleTouchGameFragment.
            Screens.tapDialog(other == SingleGameFragment.class ? "拼写模式" : "极速模式");
            assertTrue(AppStart.idleUntil(() -> other.isInstance(Screens.current(activity)), 5000));
            // Going back to the unit list and tapping 拼写 again shows that the switch was saved,
            // not just displayed once.
            activity.onBackPressed();
            AppStart.idle(500);
            Screens.tap(activity, "拼写");
            assertTrue(AppStart.idleUntil(() -> other.isInstance(Screens.current(activity)), 5000));
        }
    }
}
