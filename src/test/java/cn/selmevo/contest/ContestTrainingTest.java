/*
 * Reaches the training mode's rounds through Rows.rounds and checks that single training is
 * refused with the not-signed-up message. After the same row's sign-up button succeeds, single
 * training opens the single-game unit list for the book.
 */
package cn.selmevo.contest;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestTrainingTest {

    /** Single training needs the round's sign-up, then opens the single game's units of the book. */
    @Test
    public void singleTrainingOpensSingleGame() {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = Rows.rounds("训练赛");
        Rows.tap(activity, "免费训练赛", "单人训练");
        Screens.waitForText(activity, "您尚未报名本轮比赛");
        Rows.tap(activity, "免费训练赛", "报名");
        Screens.waitForText(activity, "报名成功");
        Rows.tap(activity, "免费训练赛", "单人训练");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof UnitListViewFragment, 5000));
        Screens.waitForText(activity, "Unit 2 This is my sister.");
    }
}
